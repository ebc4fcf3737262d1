/*
 * Reports the end of playback when the player reaches the ended state, using the last cached
 * progress with its position moved to the end time and the shared custom parameters.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateEnded;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.stats.StatisticsSender;

public final class TrackEnd implements EventBus.Consumer<Object> {
    private final AVStatisticsProvider avStatisticsProvider;
    private final EventBus.Consumer<MediaProgressEvent> consumer;

    MediaProgress mediaProgress;

    public TrackEnd(AVStatisticsProvider avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(StateEnded.class, this);
        // Starts at zero progress rather than null, so an end that arrives before any progress
        // event still builds a report.
        mediaProgress = MediaProgress.zero();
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
        // Report the playhead as sitting at the end time
        MediaEndTime mediaEndTime = mediaProgress.getEndTime();
        // For example, start 0, position 1200 and end 1800 become start 0, position 1800 and end
        // 1800; the start time and the scrubbable-simulcast flag carry over unchanged.
        MediaPosition fromTimeSetAtEnd = MediaPosition.from(mediaEndTime);
        MediaProgress progressAtEnd = new MediaProgress(mediaProgress.getStartTime(), fromTimeSetAtEnd, mediaEndTime, mediaProgress.isScrubbableSimulcast());
        avStatisticsProvider.trackEnd(progressAtEnd, StatisticsSender.CUSTOM_PARAMS);
    }
}
