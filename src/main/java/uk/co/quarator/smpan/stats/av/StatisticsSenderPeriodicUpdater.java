/*
 * Sends the latest playback progress to the statistics provider at a fixed interval while playback
 * runs. UpdateConsumer caches progress from the bus. TrackPlaybackCommenced calls readyToStart,
 * which starts the periodic runnable at once if a position is known and otherwise waits for the
 * next progress event. StopSendingUpdates calls stopSendingUpdates on the unprepared or ended
 * states. Each tick reads the cached progress, so the provider sees whatever the most recent event
 * held.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

public final class StatisticsSenderPeriodicUpdater {
    private final UpdateConsumer updateConsumer = new UpdateConsumer(this);

    private final AVStatisticsProvider avStatisticsProvider;
    private final Interval interval;

    /**
     * Never reset by stopSendingUpdates, so after a stop a later readyToStart starts immediately
     * with the old position.
     */
    private MediaProgress mediaProgress;
    private PeriodicExecutor periodicExecutor;
    private UpdateRunnable runnable;

    /**
     * Set when a start was requested before any progress existed; the next progress event acts on
     * it by starting updates, which clears it.
     */
    private boolean readyToStart;
    private boolean running = false;

    public StatisticsSenderPeriodicUpdater(AVStatisticsProvider avStatisticsProvider, Interval interval, PeriodicExecutor periodicExecutor, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        this.interval = interval;
        this.periodicExecutor = periodicExecutor;
        eventBus.register(MediaProgressEvent.class, updateConsumer);
    }

    private void updateProgress(MediaProgress mediaProgress) {
        this.mediaProgress = mediaProgress;
    }

    private void sendUpdateToAvStatistics() {
        avStatisticsProvider.updateProgress(mediaProgress);
    }

    final public void startSendingUpdates() {
        runnable = new UpdateRunnable(this);
        periodicExecutor.startRunning(runnable, interval);
        readyToStart = false;
        running = true;
    }

    // Starts at once when progress is known, otherwise on the next progress event
    final public void readyToStart() {
        if(mediaProgress != null) {
            startSendingUpdates();
        } else {
            readyToStart = true;
        }
    }

    /**
     * The provider is told of the stop only when updates were running, so a second call, or a call
     * before any start, sends nothing; the pending-start flag is cleared either way, which cancels
     * a deferred start.
     */
    final public void stopSendingUpdates() {
        if(running){
            periodicExecutor.stopRunnable(runnable);
            avStatisticsProvider.playbackStoppedOrPaused();
        }
        readyToStart = false;
        running = false;
    }

    private static class UpdateRunnable implements Runnable {
        private StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater;

        public UpdateRunnable(StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater) {
            this.statisticsSenderPeriodicUpdater = statisticsSenderPeriodicUpdater;
        }

        @Override
        public void run() {
            statisticsSenderPeriodicUpdater.sendUpdateToAvStatistics();
        }
    }

    private class UpdateConsumer implements EventBus.Consumer<MediaProgressEvent> {
        private final StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater;

        public UpdateConsumer(StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater) {
            this.statisticsSenderPeriodicUpdater = statisticsSenderPeriodicUpdater;
        }

        @Override
        public void invoke(MediaProgressEvent mediaProgressEvent) {
            statisticsSenderPeriodicUpdater.updateProgress(mediaProgressEvent.mediaProgress);
            if(readyToStart) {
                startSendingUpdates();
            }
        }
    }
}
