/*
 * Reports a playback error to the statistics provider whenever the player enters the error state.
 * It attaches the progress that the inner consumer cached from the latest MediaProgressEvent.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateError;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public class TrackError implements EventBus.Consumer<StateError> {
    private final AVStatisticsProvider avStatisticsProvider;
    private final EventBus.Consumer<MediaProgressEvent> consumer;
    /**
     * Null until the first progress event, so an error raised before any progress arrives is
     * reported with a null progress.
     */
    private MediaProgress mediaProgress;

    public TrackError(AVStatisticsProvider avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(StateError.class, this);
        this.consumer = new EventBus.Consumer<MediaProgressEvent>() {
            @Override
            public void invoke(MediaProgressEvent mediaProgressEvent) {
                mediaProgress = mediaProgressEvent.mediaProgress;
            }
        };
        eventBus.register(MediaProgressEvent.class, consumer);
    }

    @Override
    public void invoke(StateError stateError) {
        avStatisticsProvider.trackError(mediaProgress);
    }
}
