/*
 * Reports a pause to the statistics provider whenever the player enters the paused state, using
 * progress that ProgressUpdate pushes in through updateProgress rather than progress read from the
 * bus directly.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePaused;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public final class TrackPaused implements EventBus.Consumer<StatePaused> {
    private final AVStatisticsProvider avStatisticsProvider;
    /**
     * Null until ProgressUpdate first calls updateProgress.
     */
    private MediaProgress mediaProgress;

    public TrackPaused(AVStatisticsProvider avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(StatePaused.class, this);
    }

    final public void updateProgress(MediaProgress mediaProgress) {
        this.mediaProgress = mediaProgress;
    }

    @Override
    final public void invoke(StatePaused o) {
        avStatisticsProvider.trackPaused(mediaProgress);
    }
}
