/*
 * Assembles the player facade from its many collaborators. create takes the four required inputs,
 * and the constructor fills most settings with defaults; each with… method replaces one setting
 * and returns the builder for chaining. build fills every still-null collaborator with a default,
 * in an order where later defaults depend on earlier ones. It then constructs the facade and wires
 * navigation, plugins, telephony, audio focus and monitoring around it. Defaults created by build
 * are stored back in the fields, so a second build reuses those same instances.
 */
package uk.co.quarator.smpan;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import com.google.android.exoplayer.ExoPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.bbchttpclient.okclient.OkHttpClientBuilder;
import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.android.BroadcastReceiverRegistrar;
import uk.co.quarator.smpan.android.DefaultBroadcastReceiverRegistrar;
import uk.co.quarator.smpan.audio.AudioDuckingConfiguration;
import uk.co.quarator.smpan.audio.focus.AndroidAudioFocus;
import uk.co.quarator.smpan.audio.focus.AudioFocus;
import uk.co.quarator.smpan.audio.focus.AudioFocusController;
import uk.co.quarator.smpan.avmonitoring.AvMonitoring;
import uk.co.quarator.smpan.avmonitoring.HeartBeat;
import uk.co.quarator.smpan.avmonitoring.UUIDSessionIdentifierProvider;
import uk.co.quarator.smpan.avmonitoring.rdot.BBCHttpClientFactory;
import uk.co.quarator.smpan.avmonitoring.rdot.BBCHttpClientSender;
import uk.co.quarator.smpan.avmonitoring.rdot.RDotAVMonitoring;
import uk.co.quarator.smpan.logging.AndroidLogger;
import uk.co.quarator.smpan.logging.Logger;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.resolution.PlayableContentManager;
import uk.co.quarator.smpan.monitoring.AndroidSDKVersionProvider;
import uk.co.quarator.smpan.monitoring.Clock;
import uk.co.quarator.smpan.monitoring.ContentTypeMonitoringMediator;
import uk.co.quarator.smpan.monitoring.MonitoringClient;
import uk.co.quarator.smpan.monitoring.SMPVersionProvider;
import uk.co.quarator.smpan.monitoring.SystemClock;
import uk.co.quarator.smpan.monitoring.UserAgentDecorator;
import uk.co.quarator.smpan.monitoring.sumologic.BackgroundExecutorNetworkClient;
import uk.co.quarator.smpan.monitoring.sumologic.SumoLogicMonitoringClient;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;
import uk.co.quarator.smpan.playback.exo.BBCExoPlayerFactory;
import uk.co.quarator.smpan.playback.exo.ExoDecoderFactory;
import uk.co.quarator.smpan.playback.exo.TrackRendererBuilderFactory;
import uk.co.quarator.smpan.playercontroller.exo.TrackRendererBuilder;
import uk.co.quarator.smpan.preferences.Persistence;
import uk.co.quarator.smpan.preferences.SharedUserPreferences;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider2;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;
import uk.co.quarator.smpan.telephony.TelephonyManagement;
import uk.co.quarator.smpan.timing.BackgroundServiceExecutorPeriodicExecutor;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;
import uk.co.quarator.smpan.ui.config.EmbeddedUiConfigOptions;
import uk.co.quarator.smpan.ui.config.FullScreenUiConfigOptions;
import uk.co.quarator.smpan.ui.config.UiConfigOptions;
import uk.co.quarator.smpan.ui.fullscreen.AndroidUINavigationController;
import uk.co.quarator.smpan.ui.fullscreen.EmbeddedToFullScreenActivityWithModeAction;
import uk.co.quarator.smpan.ui.fullscreen.FullScreenOnlyActivityWithModeAction;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.placeholder.ASyncTaskArtworkFetcher;
import uk.co.quarator.smpan.ui.placeholder.ArtworkFetcher;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

public final class SMPBuilder {

    /**
     * Counted in minutes: the constructor turns 120 into a two-hour pause timeout with
     * TimeUnit.MINUTES.
     */
    static final int DEFAULT_PAUSE_TO_STOP_TIMEOUT = 120;

    private final Context context;
    private final UserAgent userAgent;
    private final AVStatisticsProvider avStatisticsProvider;
    private final UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    private DecoderFactory decoderFactory;
    private PlayerSurfaceManager playerSurfaceManager;
    /**
     * Refers to the same object as playerSurfaceManager; the facade receives that object under
     * both roles.
     */
    private CanManagePlayer canManagePlayer;
    private BBCExoPlayerFactory bbcExoPlayerFactory;
    private TrackRendererBuilderFactory trackRendererBuilderFactory;
    private Logger logger;
    private Clock clock;
    private Interval heartbeatInterval;
    private Interval progressUpdateInterval;
    private PeriodicExecutor periodicExecutor;
    private MonitoringClient monitoringClient;
    private Persistence persistence;
    private Executor executor;

    private UINavigationController.EmbeddedToFullScreenAction fullScreenNavigationControllerEmbeddedToFullScreenAction;
    private UINavigationController.FullScreenOnlyAction fullScreenOnlyAction;
    private UiConfigOptions embeddedUiConfigOptions;
    private UiConfigOptions fullScreenUiConfigOptions;
    private ArtworkFetcher artworkFetcher;
    private Configuration configuration;
    private List<PlayoutWindow.PluginFactory> pluginFactories;
    private final EventBus eventBus;
    private BroadcastReceiverRegistrar broadcastReceiverRegistrar;
    private AudioFocus audioFocus;
    private Interval liveToleranceInterval;
    private Interval pauseTimeout;
    private AvMonitoring avMonitoring;
    private String rdotBaseURL;
    private AudioDuckingConfiguration duckingConfiguration;
    private RDotAVMonitoring rDotAVMonitoring;

    /**
     * Private, so instances come only from create. The context, user agent and statistics
     * providers are final, while every other setting starts at a default or null and can be
     * replaced before build.
     */
    private SMPBuilder(Context context, UserAgent userAgent, AVStatisticsProvider avStatisticsProvider, UserInteractionStatisticsProvider userInteractionStatisticsProvider) {
        this.context = context;
        this.pluginFactories = new ArrayList<>();
        // Decorates the caller's user agent with a fixed player version and the device's Android
        // release. This decorated value is what the default track renderers and monitoring client
        // receive.
        this.userAgent = new UserAgentDecorator().decorate(
                new SMPVersionProvider() {
                    @Override
                    public String getVersion() {
                        return "33.4858";
                    }
                },
                new AndroidSDKVersionProvider() {
                    @Override
                    public String getVersion() {
                        return Build.VERSION.RELEASE;
                    }
                },
                userAgent
        );
        this.avStatisticsProvider = avStatisticsProvider;
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;

        // Only one surface manager is created per builder, so facades from repeated builds share
        // it.
        playerSurfaceManager = new PlayerSurfaceManager();
        canManagePlayer = playerSurfaceManager;
        // Default player factory. It is replaced through with(BBCExoPlayerFactory) and used only
        // when build creates the Exo-based decoder factory.
        bbcExoPlayerFactory = new BBCExoPlayerFactory() {
            @Override
            public ExoPlayer createExoPlayer() {
                return ExoPlayer.Factory.newInstance(3);
            }
        };

        logger = new AndroidLogger();
        clock = new SystemClock();
        // Both intervals default to 1000 ms, one update per second.
        heartbeatInterval = Interval.fromMillis(1000);
        progressUpdateInterval = Interval.fromMillis(1000);

        periodicExecutor = new BackgroundServiceExecutorPeriodicExecutor();
        // Left null so that build can create the default fetcher on the context's cache directory.
        artworkFetcher = null;
        eventBus = new EventBus();
        liveToleranceInterval = Interval.fromMillis(5000);
        pauseTimeout = Interval.fromTimeUnit(DEFAULT_PAUSE_TO_STOP_TIMEOUT, TimeUnit.MINUTES);
        // Default used by the audio focus controller that build creates;
        // with(AudioDuckingConfiguration) replaces it.
        duckingConfiguration = new AudioDuckingConfiguration(0.1f, 1.0f);
    }

    public static SMPBuilder create(
            Context context,
            UserAgent userAgent,
            AVStatisticsProvider avStatisticsProvider,
            UserInteractionStatisticsProvider userInteractionStatisticsProvider) {
        return new SMPBuilder(context, userAgent, avStatisticsProvider, userInteractionStatisticsProvider);
    }

    public final SMPBuilder with(ArtworkFetcher artworkFetcher) {
        this.artworkFetcher = artworkFetcher;
        return this;
    }

    public final SMPBuilder with(BBCExoPlayerFactory bbcExoPlayerFactory) {
        this.bbcExoPlayerFactory = bbcExoPlayerFactory;
        return this;
    }

    public final SMPBuilder with(TrackRendererBuilder trackRendererBuilder) {
        // The first call creates the factory and each call appends to it. Once any builder has
        // been added here, build skips the default track renderer builders entirely, so callers
        // must add every one they need.
        if (trackRendererBuilderFactory == null) {
            trackRendererBuilderFactory = new TrackRendererBuilderFactory();
        }

        trackRendererBuilderFactory.add(trackRendererBuilder);
        return this;
    }

    public final SMPBuilder with(Logger logger) {
        this.logger = logger;
        return this;
    }

    public final SMPBuilder withHeartbeatInterval(Interval heartbeatInterval) {
        this.heartbeatInterval = heartbeatInterval;
        return this;
    }

    public final SMPBuilder withProgressUpdateInterval(Interval timerInterval) {
        this.progressUpdateInterval = timerInterval;
        return this;
    }

    public final SMPBuilder with(PeriodicExecutor periodicExecutor) {
        this.periodicExecutor = periodicExecutor;
        return this;
    }

    public final SMPBuilder with(MonitoringClient monitoringClient) {
        this.monitoringClient = monitoringClient;
        return this;
    }

    public final SMPBuilder with(PlayoutWindow.PluginFactory... pluginFactories) {
        // Appends rather than replaces, so factories from several calls accumulate and are
        // registered on the facade in call order.
        Collections.addAll(this.pluginFactories, pluginFactories);
        return this;
    }

    public final SMPBuilder with(UINavigationController.EmbeddedToFullScreenAction navigationController) {
        this.fullScreenNavigationControllerEmbeddedToFullScreenAction = navigationController;
        return this;
    }

    public final SMPBuilder with(UINavigationController.FullScreenOnlyAction navigationController) {
        this.fullScreenOnlyAction = navigationController;
        return this;
    }

    public final SMPBuilder with(Clock clock) {
        this.clock = clock;
        return this;
    }

    public final SMPBuilder with(Persistence persistence) {
        this.persistence = persistence;
        return this;
    }

    public final SMPBuilder with(BroadcastReceiverRegistrar broadcastReceiverRegistrar) {
        this.broadcastReceiverRegistrar = broadcastReceiverRegistrar;
        return this;
    }

    public final SMPBuilder with(AudioFocus audioFocus) {
        this.audioFocus = audioFocus;
        return this;
    }

    public final SMPBuilder withEmbeddedUiConfigOptions(UiConfigOptions embeddedUiConfigOptions) {
        this.embeddedUiConfigOptions = embeddedUiConfigOptions;
        return this;
    }

    public final SMPBuilder withFullScreenUiConfigOptions(UiConfigOptions fullScreenUiConfigOptions) {
        this.fullScreenUiConfigOptions = fullScreenUiConfigOptions;
        return this;
    }

    public final SMPBuilder withLiveToleranceInterval(Interval liveToleranceInterval) {
        this.liveToleranceInterval = liveToleranceInterval;
        return this;
    }

    /**
     * Package-private. When this is set, build uses the factory as is, and the player factory set
     * through with(BBCExoPlayerFactory) is never used.
     */
    final SMPBuilder with(DecoderFactory decoderFactory) {
        this.decoderFactory = decoderFactory;
        return this;
    }

    public final SMPBuilder with(Configuration configuration) {
        this.configuration = configuration;
        return this;
    }

    public SMP build() {
        // The single event bus made in the constructor is shared by every facade built here, and
        // it is cleared at the start of each build.
        eventBus.clear();

        if (trackRendererBuilderFactory == null) {
            trackRendererBuilderFactory = new TrackRendererBuilderFactory();
            // Default track renderer builders are made only when none were added through
            // with(TrackRendererBuilder), and they receive the decorated user agent.
            PlayableContentManager.createTrackRendererBuilders(trackRendererBuilderFactory, context, userAgent);
        }

        if(monitoringClient == null) {
            BackgroundExecutorNetworkClient networkClient = new BackgroundExecutorNetworkClient();
            // 60000 ms, so the default monitoring client runs on a one-minute interval with the
            // builder's periodic executor.
            Interval interval = Interval.fromMillis(60000);
            monitoringClient = new SumoLogicMonitoringClient(networkClient, periodicExecutor, interval, userAgent);
        }

        if (persistence == null){
            persistence = new SharedUserPreferences(context);
        }

        if (executor == null) {
            executor = new DefaultExecutor();
        }

        if (fullScreenNavigationControllerEmbeddedToFullScreenAction == null) {
            fullScreenNavigationControllerEmbeddedToFullScreenAction = new EmbeddedToFullScreenActivityWithModeAction(context);
        }

        if (fullScreenOnlyAction == null) {
            fullScreenOnlyAction = new FullScreenOnlyActivityWithModeAction(context);
        }

        // Both navigation actions must be resolved before this controller is made. The facade is
        // given to it only after construction, through setSmp below.
        AndroidUINavigationController fullScreenNavigationController = new AndroidUINavigationController(
                fullScreenNavigationControllerEmbeddedToFullScreenAction,
                fullScreenOnlyAction);

        if (embeddedUiConfigOptions == null) {
            embeddedUiConfigOptions = new EmbeddedUiConfigOptions();
        }

        if (fullScreenUiConfigOptions == null) {
            fullScreenUiConfigOptions = new FullScreenUiConfigOptions();
        }

        if (artworkFetcher == null) {
            artworkFetcher = new ASyncTaskArtworkFetcher(context.getCacheDir());
        }

        // Must come before the decoder factory default, which takes the configuration along with
        // the track renderer factory resolved above.
        if (configuration == null) {
            configuration = Configuration.NULL;
        }

        if (decoderFactory == null) {
            decoderFactory = new ExoDecoderFactory(bbcExoPlayerFactory, trackRendererBuilderFactory, clock, configuration);
        }

        if (avMonitoring == null) {
            // Built only when no monitoring was supplied through with(AvMonitoring) or
            // disableRDotTelemetry, so overrideAvMonitoringBaseUrl has no effect in those cases.
            rDotAVMonitoring = new RDotAVMonitoring(
                    new BBCHttpClientSender(new BBCHttpClientFactory() {

                        // A field initializer, so the HTTP client is built once, when this factory
                        // is created, and every build() call returns that same instance.
                        BBCHttpClient build = new OkHttpClientBuilder(context).build();

                        @Override public BBCHttpClient build() {
                            return build;
                        }
                    }, logger),
                    new UUIDSessionIdentifierProvider());
            if (rdotBaseURL != null) {
                rDotAVMonitoring.overrideBaseUrl(rdotBaseURL);
            }
            avMonitoring = rDotAVMonitoring;
        }

        // Adapts the caller's statistics provider to the second statistics interface that the
        // facade takes.
        AVStatisticsProvider2 avStatisticsProvider2 = AVStatisticsProvider2.AVStatsMigrationStrategy.wrapAvStatsInV2Interface(avStatisticsProvider);

        // Argument order must match the facade's constructor. playerSurfaceManager and
        // canManagePlayer here are the same object.
        SMPFacade smpFacade = new SMPFacade(
                decoderFactory,
                logger,
                avStatisticsProvider2,
                userInteractionStatisticsProvider,
                periodicExecutor,
                progressUpdateInterval,
                heartbeatInterval,
                playerSurfaceManager,
                monitoringClient,
                clock,
                persistence,
                artworkFetcher,
                fullScreenNavigationController,
                eventBus,
                fullScreenOnlyAction,
                executor,
                embeddedUiConfigOptions,
                fullScreenUiConfigOptions,
                liveToleranceInterval,
                canManagePlayer,
                configuration,
                pauseTimeout,
                avMonitoring);

        // The controller and the facade each need the other, so the facade is set here once both
        // exist.
        fullScreenNavigationController.setSmp(smpFacade);

        for (PlayoutWindow.PluginFactory pluginFactory : pluginFactories) {
            smpFacade.registerPlugin(pluginFactory);
        }

        // Defaulted here rather than with the others, since only the telephony handler below uses
        // it.
        if (broadcastReceiverRegistrar == null) {
            broadcastReceiverRegistrar = new DefaultBroadcastReceiverRegistrar(context);
        }

        // The builder stores neither this object nor the audio focus controller below; each
        // receives the facade at construction.
        new TelephonyManagement(smpFacade, broadcastReceiverRegistrar);

        if (audioFocus == null){
            // Default focus handling goes through the system audio service obtained from the
            // context.
            audioFocus = new AndroidAudioFocus((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
        }

        new AudioFocusController(audioFocus, smpFacade, duckingConfiguration);

        ContentTypeMonitoringMediator monitoringMediator = new ContentTypeMonitoringMediator(monitoringClient);
        // The mediator is given the monitoring client and is added as a listener for the facade's
        // metadata.
        smpFacade.addMetadataListener(monitoringMediator);

        return smpFacade;
    }

    /**
     * Replaces any monitoring with one whose three tracking methods do nothing. It must be called
     * before build, since build creates the default monitoring only while the field is null.
     */
    void disableRDotTelemetry() {
        avMonitoring = new AvMonitoring() {
            @Override public void trackIntentToPlay(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType) {
            }

            @Override public void trackHeartbeat(HeartBeat heartBeat) {
            }

            @Override public void trackError(HeartBeat heartBeat, SMPError smpError) {
            }
        };
    }

    /**
     * Stored until build, where it is applied only to the default monitoring that build creates.
     */
    public SMPBuilder overrideAvMonitoringBaseUrl(String baseUrl) {
        rdotBaseURL = baseUrl;
        return this;
    }

    public SMPBuilder with(Executor executor) {
        this.executor = executor;
        return this;
    }

    /**
     * Package-private. A supplied monitoring instance stops build from making its default one.
     */
    SMPBuilder with(AvMonitoring avMonitoring) {
        this.avMonitoring = avMonitoring;
        return this;
    }

    /**
     * Replaces the default of DEFAULT_PAUSE_TO_STOP_TIMEOUT minutes set in the constructor.
     */
    public SMPBuilder withPauseTimeout(Interval pauseTimeout) {
        this.pauseTimeout = pauseTimeout;
        return this;
    }

    public SMPBuilder with(AudioDuckingConfiguration duckingConfiguration) {
        this.duckingConfiguration = duckingConfiguration;
        return this;
    }
}
