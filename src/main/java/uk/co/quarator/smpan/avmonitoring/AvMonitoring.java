/*
 * Receives playback telemetry: heartbeats, a request to play a content identifier with its media
 * types, and errors paired with a heartbeat.
 */
package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;

public interface AvMonitoring {
    void trackHeartbeat(HeartBeat newHeartbeat);

    void trackIntentToPlay(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType);

    void trackError(HeartBeat errorHeartbeat, SMPError error);
}
