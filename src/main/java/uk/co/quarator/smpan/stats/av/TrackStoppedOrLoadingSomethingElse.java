/*
 * Reports end of playback when the player enters the stopping state or when
 * LoadingAnotherPieceOfContent is published; both registrations share one handler, which ignores
 * the event.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateStopping;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.stats.StatisticsSender;

public final class TrackStoppedOrLoadingSomethingElse implements EventBus.Consumer<Object> {
    private final AVStatisticsProvider avStatisticsProvider;
    private final EventBus.Consumer<MediaProgressEvent> consumer;
    /**
     * Null until the first progress event, so a stop before then reports end with a null progress.
     */
    MediaProgress mediaProgress;

    public TrackStoppedOrLoadingSomethingElse(AVStatisticsProvider avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(StateStopping.class, this);
        eventBus.register(LoadingAnotherPieceOfContent.class, this);
        this.consumer = new EventBus.Consumer<MediaProgressEvent>() {

            @Override
            public void invoke(MediaProgressEvent mediaProgressEvent) {
                mediaProgress = mediaProgressEvent.mediaProgress;
            }
        };
        eventBus.register(MediaProgressEvent.class, consumer);
    }

    @Override
    final public void invoke(Object event) {
        // Unlike TrackEnd, this sends the cached progress as is, with its position where playback
        // stopped rather than moved to the end time.
        avStatisticsProvider.trackEnd(mediaProgress, StatisticsSender.CUSTOM_PARAMS);
    }
}
