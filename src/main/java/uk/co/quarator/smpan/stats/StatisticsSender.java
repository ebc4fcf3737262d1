/*
 * Builds every audio-visual and user-interaction statistics handler at construction, giving each
 * the same event bus. The AV handlers also share one statistics provider, and two of them share
 * one periodic updater. The constructor is the only entry point: it calls registerAVStats and then
 * registerUIStats, and the instance has no other public methods. CUSTOM_PARAMS is a static map of
 * fixed reporting parameters.
 */
package uk.co.quarator.smpan.stats;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.domainEvents.SeekEvent;
import uk.co.quarator.smpan.media.resolution.AvailableCDNsExhaustedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolverErrorEvent;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent;
import uk.co.quarator.smpan.playercontroller.SampleLoadErrorEvent;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider2;
import uk.co.quarator.smpan.stats.av.NewSessionStarted;
import uk.co.quarator.smpan.stats.av.ProgressUpdate;
import uk.co.quarator.smpan.stats.av.StatisticsSenderPeriodicUpdater;
import uk.co.quarator.smpan.stats.av.StopSendingUpdates;
import uk.co.quarator.smpan.stats.av.TrackBuffering;
import uk.co.quarator.smpan.stats.av.TrackEnd;
import uk.co.quarator.smpan.stats.av.TrackError;
import uk.co.quarator.smpan.stats.av.TrackPaused;
import uk.co.quarator.smpan.stats.av.TrackPlaybackCommenced;
import uk.co.quarator.smpan.stats.av.TrackResumed;
import uk.co.quarator.smpan.stats.av.TrackScrub;
import uk.co.quarator.smpan.stats.av.TrackStoppedOrLoadingSomethingElse;
import uk.co.quarator.smpan.stats.ui.AvailableCDNsExhaustedStat;
import uk.co.quarator.smpan.stats.ui.IntialLoadErrorStat;
import uk.co.quarator.smpan.stats.ui.MediaPlayCTAStat;
import uk.co.quarator.smpan.stats.ui.MediaSelectorErrorStat;
import uk.co.quarator.smpan.stats.ui.PausePressedStat;
import uk.co.quarator.smpan.stats.ui.PlayPressedStat;
import uk.co.quarator.smpan.stats.ui.SeekStat;
import uk.co.quarator.smpan.stats.ui.SubtitleOffStatSender;
import uk.co.quarator.smpan.stats.ui.SubtitleOnStatSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;
import uk.co.quarator.smpan.stats.ui.VolumeInvokeStatSender;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

public final class StatisticsSender {

    /**
     * Double-brace initialisation creates an anonymous HashMap subclass holding one entry; the map
     * is public, static and mutable, so every caller shares it and any caller can change it.
     */
    public static final Map<String, String> CUSTOM_PARAMS = new HashMap<String, String>() {{
        put("mediaplayer_name", "smp-an");
    }};

    /**
     * Fields typed as Consumer<T> hold handlers that accept events of type T; the rest keep their
     * concrete handler type.
     */
    private Consumer<PlaybackCommencedEvent> trackPlaybackCommenced;
    private Consumer<Object> stopSendingUpdates;
    private Consumer<Object> playInvokedConsumer;
    private Consumer<SeekEvent> trackScrub;
    private TrackBuffering trackBuffering;

    private Consumer<Object> trackEnd;
    private TrackResumed trackResumed;
    private TrackPaused trackPaused;
    private Consumer<Object> trackStopOrLoadingSomethingElse;
    private TrackError trackError;
    private StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater;

    private ProgressUpdate progressUpdateConsumer;

    private Consumer<Object> playPressedUIStatsConsumer;
    private Consumer<Object> pausedPressedUIStatsConsumer;

    private Consumer<InitialLoadError> initialLoadErrorEventUIStatsConsumer;
    private Consumer<MediaResolverErrorEvent> mediaSelectorErrorEventUIStatsConsumer;
    private Consumer<AvailableCDNsExhaustedEvent> availableCDNsExhaustedEventConsumer;
    private Consumer<SampleLoadErrorEvent> sampleLoadErrorEventUIStatsConsumer;

    private SubtitleOnStatSender subtitleOnStatSender;
    private SubtitleOffStatSender subtitleOffStatSender;
    private VolumeInvokeStatSender volumeInvokeStatSender;
    private SeekStat seekStat;
    private MediaPlayCTAStat playerLoaded;

    /**
     * All wiring happens here; with no other public methods, constructing the instance is its
     * whole job.
     */
    public StatisticsSender(final AVStatisticsProvider2 avStatisticsProvider,
                            UserInteractionStatisticsProvider userInteractionsStatisticsProvider,
                            Interval statisticsSenderPeriodicUpdaterInterval,
                            PeriodicExecutor periodicExecutor,
                            EventBus eventBus) {

        registerAVStats(avStatisticsProvider, periodicExecutor, statisticsSenderPeriodicUpdaterInterval, eventBus);
        registerUIStats(userInteractionsStatisticsProvider, eventBus);
    }

    /**
     * Interval and executor arrive in the reverse order of the constructor's parameters; their
     * distinct types turn any swap into a compile error.
     */
    private void registerAVStats(AVStatisticsProvider2 avStatsProvider,
                                PeriodicExecutor periodicExecutor,
                                Interval statisticsSenderPeriodicUpdaterInterval,
                                EventBus eventBus) {

        // Built first because TrackPlaybackCommenced and StopSendingUpdates both take it, so those
        // two share this one updater instance.
        statisticsSenderPeriodicUpdater = new StatisticsSenderPeriodicUpdater(avStatsProvider,
                statisticsSenderPeriodicUpdaterInterval,
                periodicExecutor,
                eventBus);

        trackPlaybackCommenced = new TrackPlaybackCommenced(avStatsProvider, statisticsSenderPeriodicUpdater, eventBus);
        stopSendingUpdates = new StopSendingUpdates(statisticsSenderPeriodicUpdater, eventBus);
        playInvokedConsumer = new NewSessionStarted(avStatsProvider, eventBus);
        trackScrub = new TrackScrub(avStatsProvider, eventBus);
        trackBuffering = new TrackBuffering(avStatsProvider, eventBus);
        trackPaused = new TrackPaused(avStatsProvider, eventBus);
        trackResumed = new TrackResumed(avStatsProvider, eventBus);
        trackEnd = new TrackEnd(avStatsProvider, eventBus);
        trackStopOrLoadingSomethingElse = new TrackStoppedOrLoadingSomethingElse(avStatsProvider, eventBus);
        trackError = new TrackError(avStatsProvider, eventBus);
        // ProgressUpdate takes the trackPaused handler instead of the statistics provider, so this
        // line must stay after trackPaused is created; moving it earlier would pass null.
        progressUpdateConsumer = new ProgressUpdate(trackPaused, eventBus);
    }

    /**
     * Every UI handler is built from only the interaction provider and the bus, and none takes
     * another handler as an argument.
     */
    private void registerUIStats(UserInteractionStatisticsProvider uiStatsProvider, EventBus eventBus) {

        playPressedUIStatsConsumer = new PlayPressedStat(uiStatsProvider, eventBus);
        pausedPressedUIStatsConsumer = new PausePressedStat(uiStatsProvider, eventBus);

        // Each error handler is typed by the event it accepts: initial load errors, media resolver
        // errors and exhausted CDNs.
        initialLoadErrorEventUIStatsConsumer =  new IntialLoadErrorStat(uiStatsProvider, eventBus);
        mediaSelectorErrorEventUIStatsConsumer = new MediaSelectorErrorStat(uiStatsProvider, eventBus);
        availableCDNsExhaustedEventConsumer = new AvailableCDNsExhaustedStat(uiStatsProvider, eventBus);

        subtitleOnStatSender = new SubtitleOnStatSender(uiStatsProvider, eventBus);
        subtitleOffStatSender = new SubtitleOffStatSender(uiStatsProvider, eventBus);

        playerLoaded = new MediaPlayCTAStat(uiStatsProvider, eventBus);
        seekStat = new SeekStat(uiStatsProvider, eventBus);
        volumeInvokeStatSender =  new VolumeInvokeStatSender(uiStatsProvider, eventBus);
    }
}
