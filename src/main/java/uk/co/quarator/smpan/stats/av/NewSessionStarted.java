/*
 * Reports a new statistics session whenever a BegunLoading event arrives, using content details
 * remembered from the latest LoadInvokedEvent. Two bus subscriptions share the cached fields: the
 * inner consumer overwrites them on each load request, and invoke reads them. For a session to
 * carry a given item's details, its load request must therefore be published before the loading
 * event.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;

public final class NewSessionStarted implements EventBus.Consumer<Object> {
    private final AVStatisticsProvider2 avStatisticsProvider;
    private final EventBus.Consumer<LoadInvokedEvent> consumer;
    /**
     * These five fields stay null until the first LoadInvokedEvent, so a BegunLoading before one
     * reports a session with null content details.
     */
    private MediaContentIdentifier mediaContentIdentifier;
    private MediaContentEpisodePid mediaContentEpisodePid;
    private MediaMetadata.MediaAvType mediaAvType;
    private MediaMetadata.MediaType mediaType;
    private AppGeneratedAVStatsLabels appGeneratedAVStatsLabels;

    public NewSessionStarted(AVStatisticsProvider2 avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(BegunLoading.class, this);
        this.consumer = new EventBus.Consumer<LoadInvokedEvent>() {
            @Override
            public void invoke(LoadInvokedEvent loadInvokedEvent) {
                mediaContentIdentifier = loadInvokedEvent.getMediaContentIdentifier();
                mediaContentEpisodePid = loadInvokedEvent.getMediaContentEpisodePid();
                mediaAvType = loadInvokedEvent.getMediaAvType();
                mediaType = loadInvokedEvent.getMediaType();
                appGeneratedAVStatsLabels = loadInvokedEvent.getAppGeneratedAVStatsLabels();
            }
        };
        eventBus.register(LoadInvokedEvent.class, consumer);
    }

    @Override
    public
    final void invoke(Object ignore) {
        // The player name and version are fixed strings rather than values from the event, whose
        // payload is ignored.
        avStatisticsProvider.newSessionStarted( "SMP-AN", "33.4858",
                mediaContentIdentifier, mediaContentEpisodePid,
                mediaAvType, mediaType, appGeneratedAVStatsLabels);
    }
}
