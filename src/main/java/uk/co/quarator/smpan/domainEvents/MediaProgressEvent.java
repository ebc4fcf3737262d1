package uk.co.quarator.smpan.domainEvents;

import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

/**
 * Periodic progress of the media being played.
 */
public final class MediaProgressEvent {
    public final MediaProgress mediaProgress;

    public MediaProgressEvent(MediaProgress mediaProgress) {
        this.mediaProgress = mediaProgress;
    }
}
