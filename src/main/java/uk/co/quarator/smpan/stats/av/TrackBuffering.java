/*
 * Reports buffering to the statistics provider each time the player enters the buffering state. It
 * attaches the progress from the most recent MediaProgressEvent, which an inner consumer caches.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateBuffering;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public class TrackBuffering implements EventBus.Consumer<StateBuffering> {
    private final AVStatisticsProvider avStatisticsProvider;
    /**
     * Null until the first progress event, so buffering that happens before any progress is
     * reported with a null progress.
     */
    private MediaProgress mediaProgress;
    private final EventBus.Consumer<MediaProgressEvent> consumer;

    public TrackBuffering(AVStatisticsProvider avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(StateBuffering.class, this);
        this.consumer = new EventBus.Consumer<MediaProgressEvent>() {
            @Override
            public void invoke(MediaProgressEvent mediaProgressEvent) {
                mediaProgress = mediaProgressEvent.mediaProgress;
            }
        };
        eventBus.register(MediaProgressEvent.class, consumer);
    }

    @Override
    public void invoke(StateBuffering stateBuffering) {
        avStatisticsProvider.trackBuffering(mediaProgress);
    }
}
