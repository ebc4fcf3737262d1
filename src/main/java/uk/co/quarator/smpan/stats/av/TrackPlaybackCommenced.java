/*
 * When playback commences, reports play initiated and then an open connection to the statistics
 * provider. It then asks the periodic updater to start sending progress, which starts at once only
 * if a position is already cached and otherwise waits for the next progress event.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent;

public final class TrackPlaybackCommenced implements EventBus.Consumer<PlaybackCommencedEvent> {

    private final AVStatisticsProvider avStatisticsProvider;
    private final StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater;

    public TrackPlaybackCommenced(AVStatisticsProvider avStatisticsProvider, StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        this.statisticsSenderPeriodicUpdater = statisticsSenderPeriodicUpdater;
        eventBus.register(PlaybackCommencedEvent.class, this);
    }

    @Override
    final public void invoke(PlaybackCommencedEvent playbackCommenceEvent) {
        avStatisticsProvider.trackPlayInitiated();
        avStatisticsProvider.trackOpenConnection();
        statisticsSenderPeriodicUpdater.readyToStart();
    }
}
