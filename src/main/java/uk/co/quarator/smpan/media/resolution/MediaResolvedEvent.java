/*
 * Immutable pair of an active resolved connection and a media position, shaped like the failover
 * event. Its fields are public, final and stored unchecked.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public final class MediaResolvedEvent {
    public final ResolvedContentConnection activeConnection;
    public final MediaPosition mediaPosition;

    public MediaResolvedEvent(ResolvedContentConnection activeConnection, MediaPosition mediaPosition) {
        this.activeConnection = activeConnection;
        this.mediaPosition = mediaPosition;
    }
}
