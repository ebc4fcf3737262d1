/*
 * Feeds each MediaProgressEvent's progress into TrackPaused, which does not subscribe to progress
 * itself, so a pause report carries the position from the most recent progress event.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;

public final class ProgressUpdate implements EventBus.Consumer<MediaProgressEvent> {

    private final TrackPaused trackPaused;

    public ProgressUpdate(TrackPaused trackPaused, EventBus eventBus) {
        this.trackPaused = trackPaused;
        eventBus.register(MediaProgressEvent.class, this);
    }

    @Override public final void invoke(MediaProgressEvent mediaProgressEvent) {
        trackPaused.updateProgress(mediaProgressEvent.mediaProgress);
    }
}
