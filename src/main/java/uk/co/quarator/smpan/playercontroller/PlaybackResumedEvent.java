package uk.co.quarator.smpan.playercontroller;

import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

/**
 * Playback went back to playing (from paused, prepared or buffering).
 */
public final class PlaybackResumedEvent {
    public final MediaProgress mediaProgress;

    public PlaybackResumedEvent(MediaProgress mediaProgress) {
        this.mediaProgress = mediaProgress;
    }
}
