/*
 * Reports a resume to the statistics provider on each PlaybackResumedEvent. It uses the progress
 * carried by the event itself, instead of caching one from progress events as the other trackers
 * do.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlaybackResumedEvent;

public final class TrackResumed implements EventBus.Consumer<PlaybackResumedEvent> {

    private final AVStatisticsProvider avStatisticsProvider;

    public TrackResumed(AVStatisticsProvider avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(PlaybackResumedEvent.class, this);
    }

    @Override final public void invoke(PlaybackResumedEvent playbackResumedEvent) {
       avStatisticsProvider.trackResumed(playbackResumedEvent.mediaProgress);
    }
}
