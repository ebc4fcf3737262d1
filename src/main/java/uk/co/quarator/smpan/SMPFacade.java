/*
 * Builds the player's collaborators around one shared EventBus and passes each public call on to
 * one of them. Transport commands (play, pause, stop, seek, volume) go straight to
 * PlayerController. Loading and metadata updates go through ResumePlaybackMonitoring, which wraps
 * the PlaybackSelectionDelegate built just before it. Listener registration is split between
 * SMPListenerAdapter, FatalErrorListenerAdapter and SubtitleDelegate. The window factory methods
 * build a new composer on every call and hand it this facade plus an SMPObservableOnExecutor
 * wrapper around the shared executor.
 */
package uk.co.quarator.smpan;

import java.util.concurrent.Executor;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.avmonitoring.AvMonitoring;
import uk.co.quarator.smpan.avmonitoring.TelemetryManager;
import uk.co.quarator.smpan.domainEvents.PlayIntent;
import uk.co.quarator.smpan.logging.DeveloperLog;
import uk.co.quarator.smpan.logging.Logger;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.model.MediaMetadataUpdate;
import uk.co.quarator.smpan.media.resolution.PlaybackSelectionDelegate;
import uk.co.quarator.smpan.media.resolution.ResumePlaybackMonitoring;
import uk.co.quarator.smpan.monitoring.Clock;
import uk.co.quarator.smpan.monitoring.MonitoringClient;
import uk.co.quarator.smpan.monitoring.MonitoringSpike;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;
import uk.co.quarator.smpan.playercontroller.CanManageSurfaces;
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.preferences.Persistence;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider2;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;
import uk.co.quarator.smpan.subtitles.SubtitleDelegate;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;
import uk.co.quarator.smpan.transportcontrols.VolumeControlDelegate;
import uk.co.quarator.smpan.ui.EmbeddedWindowPresentation;
import uk.co.quarator.smpan.ui.PluginRegistry;
import uk.co.quarator.smpan.ui.config.NavigationControlledUiConfigOptionsFactory;
import uk.co.quarator.smpan.ui.config.UiConfigOptions;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.launchview.EmbeddedPlayoutWindow;
import uk.co.quarator.smpan.ui.placeholder.ArtworkFetcher;
import uk.co.quarator.smpan.ui.placeholder.EmbeddedPlayoutWindowComposer;
import uk.co.quarator.smpan.ui.playoutwindow.AndroidPlayoutWindowBuilder;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindowComposer;
import uk.co.quarator.smpan.ui.playoutwindow.VideoPresenterFactory;

/**
 * Passes itself as several roles (SMP, observable source, CanManageAudioVolume and so on) to the
 * composers, the plugin registry and the telemetry manager, so those collaborators all see the
 * same instance.
 */
public final class SMPFacade implements SMP, CanManageAudioVolume {

    private final CanManageSurfaces canManageSurfaces;
    private final ArtworkFetcher artworkFetcher;
    private final UiConfigOptions embeddedUiConfigOptions;
    private final UiConfigOptions fullScreenUiConfigOptions;
    private PlayerController playerController;
    private StatisticsSender statisticsSender;

    /**
     * Same instance is returned by fullScreenNavigationController, given to the
     * PlaybackSelectionDelegate and passed to every window composer, so all of them share one
     * navigation controller.
     */
    private UINavigationController UINavigationController;
    private UINavigationController.FullScreenOnlyAction fullScreenOnlyAction;

    private final EventBus eventBus;
    private final PlaybackSelectionDelegate playbackSelectionDelegate;
    private final ResumePlaybackMonitoring resumePlaybackMonitoring;
    private DeveloperLog developerLog;
    private Persistence persistence;
    private DecoderFactory decoderFactory;
    /**
     * Shared with smpListenerAdapter, which receives this same instance in the constructor, so
     * error listeners added here and the adapter's own error handling use one object.
     */
    private FatalErrorListenerAdapter fatalErrorListenerAdapter;
    private final SMPListenerAdapter smpListenerAdapter;
    private final MonitoringSpike monitoring;
    private final PluginRegistry pluginRegistry;
    private final SubtitleDelegate subtitleDelegate;
    private final VolumeControlDelegate volumeControlDelegate;
    private EventBus.Consumer<PlaybackCommencedEvent> subtitlesOnOffConsumer;
    /**
     * Used both by the PluginRegistry and by every SMPObservableOnExecutor wrapper that the window
     * methods create.
     */
    private Executor executor;

    public CanManageSurfaces getCanManageSurfaces() {
        return canManageSurfaces;
    }
    
    @Override
    public UINavigationController fullScreenNavigationController() {
        return UINavigationController;
    }

    /**
     * Order matters because later parts take earlier ones as arguments: PlayerController before
     * PlaybackSelectionDelegate, that delegate before ResumePlaybackMonitoring, and
     * FatalErrorListenerAdapter before SMPListenerAdapter. Every component built here gets the
     * same eventBus, and periodicExecutor is shared by the player controller, the statistics
     * sender and the telemetry manager.
     */
    SMPFacade(DecoderFactory decoderFactory, Logger logger, AVStatisticsProvider2 avStatisticsProvider,
              UserInteractionStatisticsProvider userInteractionStatisticsProvider,
              PeriodicExecutor periodicExecutor, Interval progressUpdateInterval,
              Interval statisticsSenderPeriodicUpdaterInterval, CanManageSurfaces canManageSurfaces,
              MonitoringClient monitoringClient, Clock clock, Persistence persistence,
              ArtworkFetcher artworkFetcher, UINavigationController UINavigationController,
              EventBus eventBus, UINavigationController.FullScreenOnlyAction fullScreenOnlyAction,
              Executor executor, UiConfigOptions embeddedUiConfigOptions, UiConfigOptions fullScreenUiConfigOptions,
              Interval liveToleranceInterval, CanManagePlayer canManagePlayer, Configuration configuration,
              Interval pauseTimeout, AvMonitoring avMonitoring) {
        this.decoderFactory = decoderFactory;
        this.canManageSurfaces = canManageSurfaces;
        this.persistence = persistence;
        this.artworkFetcher = artworkFetcher;
        this.UINavigationController = UINavigationController;
        this.fullScreenOnlyAction = fullScreenOnlyAction;
        this.eventBus = eventBus;
        this.executor = executor;
        this.embeddedUiConfigOptions = embeddedUiConfigOptions;
        this.fullScreenUiConfigOptions = fullScreenUiConfigOptions;

        playerController = new PlayerController(decoderFactory, periodicExecutor,
                progressUpdateInterval, this.eventBus, liveToleranceInterval, canManagePlayer, configuration,
                pauseTimeout);

        // After this the facade never calls the sender again; the shared event bus passed in is
        // its only link to playback here.
        statisticsSender = new StatisticsSender(avStatisticsProvider,
                userInteractionStatisticsProvider, statisticsSenderPeriodicUpdaterInterval,
                periodicExecutor, this.eventBus
        );

        // Needs the playerController built above, so this line cannot move above that assignment.
        playbackSelectionDelegate = new PlaybackSelectionDelegate(this.eventBus, UINavigationController, playerController);
        resumePlaybackMonitoring = new ResumePlaybackMonitoring(playbackSelectionDelegate, this.eventBus, configuration);

        developerLog = new DeveloperLog(logger, this.eventBus);

        fatalErrorListenerAdapter = new FatalErrorListenerAdapter(this.eventBus);
        // Takes the fatal error adapter created on the line above, which is why that one is built
        // first.
        smpListenerAdapter = new SMPListenerAdapter(this.eventBus, fatalErrorListenerAdapter);
        monitoring = new MonitoringSpike(monitoringClient, clock, this.eventBus);
        // Receives the facade itself and the executor. The same registry is passed to every
        // PlayoutWindowComposer that playoutWindow builds, so plugins registered at any time go
        // through this one object.
        pluginRegistry = new PluginRegistry(this, executor);
        subtitleDelegate = new SubtitleDelegate(persistence, this.eventBus);
        volumeControlDelegate = new VolumeControlDelegate(this.eventBus);

        // The result is not stored, so the facade keeps no reference to the telemetry manager
        // after construction.
        new TelemetryManager(this, avMonitoring, eventBus, periodicExecutor);
    }


    /**
     * Hands the request to resume monitoring first and only then may announce a PlayIntent, so the
     * bus sees the intent after the load has been passed on.
     */
    @Override
    public void load(PlayRequest playRequest) {
        resumePlaybackMonitoring.load(playRequest);
        announcePlayIntentIfLoadingForAutoPlay(playRequest);
    }

    /**
     * Same two steps as load, but the request enters resume monitoring through its full-screen
     * path.
     */
    @Override
    public void loadFullScreen(PlayRequest playRequest) {
        resumePlaybackMonitoring.loadFullScreen(playRequest);
        announcePlayIntentIfLoadingForAutoPlay(playRequest);
    }

    /**
     * A request with autoplay true causes one PlayIntent on the bus; with autoplay false nothing
     * is announced and playback waits for an explicit play call. A null request throws
     * NullPointerException here if the load step did not already throw.
     */
    private void announcePlayIntentIfLoadingForAutoPlay(PlayRequest playRequest) {
        if (playRequest.getAutoplay()) {
            eventBus.announce(new PlayIntent());
        }
    }

    /**
     * Goes straight to the controller with no PlayIntent announcement, unlike an autoplay load.
     */
    @Override
    public final void play() {
        playerController.play();
    }

    @Override
    public final void registerPlugin(PlayoutWindow.PluginFactory pluginFactory) {
        pluginRegistry.register(pluginFactory);
    }
    
    /**
     * Uses EMBEDDED presentation as the default for the two-argument overload below.
     */
    @Override
    public EmbeddedPlayoutWindow embeddedPlayoutWindow(final PlayRequest playRequest) {
        return embeddedPlayoutWindow(playRequest, EmbeddedWindowPresentation.EMBEDDED);
    }

    /**
     * Builds a new composer on each call; the facade is passed twice directly and once wrapped so
     * that observation goes through the shared executor.
     */
    @Override
    public EmbeddedPlayoutWindow embeddedPlayoutWindow(final PlayRequest playRequest,
                                                       EmbeddedWindowPresentation embeddedWindowPresentation) {
        return new EmbeddedPlayoutWindowComposer(this,
                new SMPObservableOnExecutor(this, executor),
                this, playRequest, artworkFetcher, UINavigationController, embeddedWindowPresentation);
    }

    /**
     * Builds a new composer on each call with no caching. The UI options factory is given the
     * navigation controller and both option sets, full-screen first and embedded second.
     */
    @Override
    public PlayoutWindow playoutWindow() {
        PlayoutWindowComposer playoutWindowComposer = new PlayoutWindowComposer(new AndroidPlayoutWindowBuilder(), this,
                new SMPObservableOnExecutor(this, executor), canManageSurfaces,
                pluginRegistry, this, new VideoPresenterFactory(), UINavigationController, artworkFetcher,
                new NavigationControlledUiConfigOptionsFactory(UINavigationController, fullScreenUiConfigOptions, embeddedUiConfigOptions));
        return playoutWindowComposer;
    }

    /**
     * Stop, pause and seek all go straight to the controller; nothing is announced on the bus by
     * the facade itself.
     */
    @Override
    public final void stop() {
        playerController.stop();
    }

    @Override
    public final void pause() {
        playerController.pause();
    }

    @Override
    public final void seekTo(MediaPosition progress) {
        playerController.seekTo(progress);
    }


    /**
     * Each add/remove pair below goes to one adapter, but the adapter's method names do not always
     * mirror the facade's. Check both sides before renaming.
     */
    @Override
    public final void addProgressListener(SMPObservable.ProgressListener progressListener) {
        smpListenerAdapter.addProgressListener(progressListener);
    }

    @Override
    public final void removeProgressListener(SMPObservable.ProgressListener progressListener) {
        smpListenerAdapter.removeProgressListener(progressListener);
    }

    /**
     * A facade "stopping" listener is registered as the adapter's stopped listener.
     */
    @Override
    public final void addStoppingListener(SMPObservable.PlayerState.Stopped stoppedListener) {
        smpListenerAdapter.addStoppedListener(stoppedListener);
    }

    @Override
    public final void removeStoppingListener(SMPObservable.PlayerState.Stopped stoppedListener) {
        smpListenerAdapter.removeStoppedListener(stoppedListener);
    }

    /**
     * Registration uses addPlayStateChangeListener while removal uses removePlayingStateListener;
     * both act on the same Playing listener.
     */
    @Override
    public final void addPlayingListener(SMPObservable.PlayerState.Playing playing) {
        smpListenerAdapter.addPlayStateChangeListener(playing);
    }

    @Override
    public final void removePlayingListener(SMPObservable.PlayerState.Playing playing) {
        smpListenerAdapter.removePlayingStateListener(playing);
    }

    /**
     * Paused listeners follow the same mismatched naming pattern as Playing: state-change on add,
     * state listener on remove.
     */
    @Override
    public final void addPausedListener(SMPObservable.PlayerState.Paused paused) {
        smpListenerAdapter.addPauseStateChangeListener(paused);
    }

    @Override
    public final void removePausedListener(SMPObservable.PlayerState.Paused paused) {
        smpListenerAdapter.removePausedStateListener(paused);
    }

    /**
     * Fatal error listeners go to the fatal error adapter. These are separate from
     * PlayerState.Error listeners, which addErrorStateListener registers on smpListenerAdapter.
     */
    @Override
    public final void addErrorListener(SMPObservable.ErrorListener errorListener) {
        fatalErrorListenerAdapter.addErrorListener(errorListener);
    }

    @Override
    public final void removeErrorListener(SMPObservable.ErrorListener errorListener) {
        fatalErrorListenerAdapter.removeErrorListener(errorListener);
    }

    @Override
    public final void addEndedListener(SMPObservable.PlayerState.Ended ended) {
        smpListenerAdapter.addEndedListener(ended);
    }

    @Override
    public final void removeEndedListener(SMPObservable.PlayerState.Ended endedListener) {
        smpListenerAdapter.removeEndedListener(endedListener);
    }

    @Override
    public final void addMetadataListener(SMPObservable.MetadataListener metadataListener) {
        smpListenerAdapter.addMetadataListener(metadataListener);
    }

    @Override
    public final void removeMetadataListener(SMPObservable.MetadataListener metadataListener) {
        smpListenerAdapter.removeMetadataListener(metadataListener);
    }

    @Override
    public final void addLoadingListener(SMPObservable.PlayerState.Loading loading) {
        smpListenerAdapter.addLoadingListener(loading);
    }

    @Override
    public final void removeLoadingListener(SMPObservable.PlayerState.Loading loading) {
        smpListenerAdapter.removeLoadingListener(loading);
    }

    /**
     * Subtitle status listeners live in SubtitleDelegate, which was built with persistence, not in
     * the SMP listener adapter.
     */
    @Override
    public void addSubtitlesStatusListener(SMPObservable.SubtitlesStatusListener subtitlesStatusListener) {
        subtitleDelegate.addSubtitlesStatusListener(subtitlesStatusListener);
    }

    /**
     * The facade name is singular ("Subtitle") while the delegate method is plural; both handle
     * the same listener type.
     */
    @Override
    public void removeSubtitleStatusListener(SMPObservable.SubtitlesStatusListener subtitlesStatusListener) {
        subtitleDelegate.removeSubtitlesStatusListener(subtitlesStatusListener);
    }

    @Override
    public void addMediaEncodingListener(SMPObservable.MediaEncodingListener mediaEncodingListener) {
        smpListenerAdapter.addMediaEncodingListener(mediaEncodingListener);
    }

    @Override
    public void removeMediaEncodingListener(SMPObservable.MediaEncodingListener mediaEncodingListener) {
        smpListenerAdapter.removeMediaEncodingListener(mediaEncodingListener);
    }

    @Override
    public void addUnpreparedListener(SMPObservable.PlayerState.Unprepared unpreparedListener) {
        smpListenerAdapter.addUnpreparedListener(unpreparedListener);
    }

    @Override
    public void removeUnpreparedListener(SMPObservable.PlayerState.Unprepared unpreparedListener) {
        smpListenerAdapter.removeUnpreparedListener(unpreparedListener);
    }

    /**
     * Registers a player-state error listener, distinct from the ErrorListener handled through the
     * fatal error adapter.
     */
    @Override
    public void addErrorStateListener(SMPObservable.PlayerState.Error errorListener) {
        smpListenerAdapter.addErrorStateListener(errorListener);
    }

    @Override
    public void removeErrorStateListener(SMPObservable.PlayerState.Error errorListener) {
        smpListenerAdapter.removeErrorStateListener(errorListener);
    }

    /**
     * Subtitle switching goes through SubtitleDelegate, the same object that holds the subtitle
     * status listeners.
     */
    @Override
    public void subtitlesOn() {
        subtitleDelegate.subtitlesOn();
    }

    @Override
    public void subtitlesOff() {
        subtitleDelegate.subtitlesOff();
    }

    /**
     * Only signals the volume delegate through volumeInvoked; no volume level changes here.
     */
    @Override
    public void showVolume() {
        volumeControlDelegate.volumeInvoked();
    }

    /**
     * Metadata updates go through resume monitoring rather than the player controller, the same
     * path that load requests take.
     */
    @Override
    public void updateMediaMetadata(MediaMetadataUpdate mediaMetadataUpdate) {
        resumePlaybackMonitoring.updateMediaMetadata(mediaMetadataUpdate);
    }

    /**
     * Sets the level directly on the player controller and does not involve volumeControlDelegate,
     * unlike showVolume.
     */
    public void setVolume(float volume) {
        playerController.setVolume(volume);
    }
}
