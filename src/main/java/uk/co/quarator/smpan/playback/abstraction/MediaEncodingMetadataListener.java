/*
 * Callback that receives the media encoding metadata each time it is updated.
 */
package uk.co.quarator.smpan.playback.abstraction;

import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;

public interface MediaEncodingMetadataListener {
    void mediaEncodingMetadataUpdated(MediaEncodingMetadata metadata);
}
