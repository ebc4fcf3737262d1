/*
 * Front end of the player: it turns public calls and bus events into state machine events and owns
 * the pieces that act on a decoder. The constructor builds the FSM, a decoder listener feeding it,
 * the decoder manager and three bus observers (resolver errors, on-demand end, simulcast snap). It
 * then registers for load requests and only after that enters the FSM's initial state. Loading
 * goes from a LoadInvokedEvent or load() to the FSM. Connection-based playback stores the
 * connection and media type and pushes its URL to the current decoder. Progress reported through
 * announceMediaProgress is kept so a later CDN failover can resume from it.
 */
package uk.co.quarator.smpan.playercontroller;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.CanManagePlayer;
import uk.co.quarator.smpan.Configuration;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.domainEvents.PausePressed;
import uk.co.quarator.smpan.domainEvents.PlayPressed;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolverErrorEvent;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

public final class PlayerController {

    public final PeriodicExecutor periodicExecutor;
    public final Interval updateInterval;
    private final SeekToLiveHeadWhenStartExceedsPosition seekToLiveHeadWhenStartExceedsPosition;
    private final EndPlaybackWhenPlaybackReachEnds endPlaybackWhenPlaybackReachEnds;
    private final EventBus.Consumer<MediaResolverErrorEvent> mediaResolverErrorEventConsumer;
    public final CanManagePlayer canManagePlayer;
    public final Configuration configuration;
    public final Interval pauseTimeout;

    /**
     * Public and non-final. The decoder listener built in the constructor keeps its own reference,
     * so replacing this field does not redirect decoder callbacks.
     */
    public FSM FSM;
    private final FSMDecoderListener FSMdecoderListener;

    private EventBus eventBus;
    private MediaMetadata.MediaType mediaType;
    private DecoderManager decoderManager;
    private EventBus.Consumer<LoadInvokedEvent> loadAndPlayInvokedConsumer;
    /**
     * Last progress announced. It is null until the first announcement and is cleared on every
     * load request.
     */
    private MediaProgress lastAnnouncedMediaProgress;
    public ResolvedContentConnection resolvedContentConnection;
    public boolean autoplay;

    public PlayerController(DecoderFactory decoderFactory, PeriodicExecutor periodicExecutor, Interval updateInterval, EventBus eventBus, Interval liveToleranceInterval, CanManagePlayer canManagePlayer, Configuration configuration, Interval pauseTimeout) {
        this.eventBus = eventBus;
        this.periodicExecutor = periodicExecutor;
        this.updateInterval = updateInterval;
        this.canManagePlayer = canManagePlayer;
        this.configuration = configuration;

        this.pauseTimeout = pauseTimeout;

        // The FSM must exist first because the decoder listener, and through it the decoder
        // manager, are built around it.
        FSM = new FSM(this.eventBus);
        FSMdecoderListener = new FSMDecoderListener(FSM);

        decoderManager = new DecoderManager(decoderFactory, this.eventBus, canManagePlayer, FSMdecoderListener);

        mediaResolverErrorEventConsumer = new MediaResolverErrorObserver(this);
        eventBus.register(MediaResolverErrorEvent.class, mediaResolverErrorEventConsumer);

        endPlaybackWhenPlaybackReachEnds = new EndPlaybackWhenPlaybackReachEnds(this, eventBus);

        seekToLiveHeadWhenStartExceedsPosition = new SeekToLiveHeadWhenStartExceedsPosition(this, eventBus, liveToleranceInterval);

        loadAndPlayInvokedConsumer = new EventBus.Consumer<LoadInvokedEvent>() {
            @Override
            public void invoke(LoadInvokedEvent loadInvokedEvent) {
                // New content: a later failover must not resume at the previous item's position.
                lastAnnouncedMediaProgress = null;
                load(loadInvokedEvent.playbackMediaPosition());
            }
        };

        registerEvents();

        // Runs last, after every consumer is registered and every collaborator is built.
        FSM.enterInitialState(this, eventBus);
    }

    public void CDNfailedOver(ResolvedContentConnection activeConnection, MediaPosition mediaPosition, MediaMetadata.MediaType mediaType){
        MediaPosition position;
        // Prefers the last announced position over the supplied one. For example, if 42000 ms was
        // last announced and 0 is passed, the FSM fails over to 42000 ms. It falls back to the
        // argument only when nothing has been announced since the last load request.
        if (lastAnnouncedMediaProgress != null) {
            position = lastAnnouncedMediaProgress.getPosition();
        } else {
            position = mediaPosition;
        }
        FSM.failover(position);
        playFromConnection(activeConnection, position, mediaType);
    }

    public void playFromConnection(ResolvedContentConnection activeConnection, MediaPosition mediaPosition, MediaMetadata.MediaType mediaType){
        this.mediaType = mediaType;
        this.resolvedContentConnection = activeConnection;
        loadFromUri(resolvedContentConnection.resolvedContentUrl);
    }

    /**
     * Requires resolvedContentConnection to have been set by an earlier playFromConnection or
     * CDNfailedOver.
     */
    public void loadLastResolvedContentConnection()
    {
        loadFromUri(resolvedContentConnection.resolvedContentUrl);
    }

    public void load(MediaPosition mediaPosition)
    {
        FSM.loadingEvent(mediaPosition);
    }

    private void registerEvents() {
        eventBus.register(LoadInvokedEvent.class, loadAndPlayInvokedConsumer);
    }

    @Override
    public final String toString() {
        return FSM.toString();
    }

    final void loadFromUri(ResolvedContentUrl mediaContentUri) {

        // A connection that carries its own decoder replaces the current one, unless it is already
        // the current one; otherwise the current decoder is reused.
        if (resolvedContentConnection.decoder != null && resolvedContentConnection.decoder != decoder()) {
            decoderManager.registerNewDecoder(resolvedContentConnection.decoder);
        }

        Decoder decoder = decoder();
        // With no decoder registered, the load is skipped.
        if (decoder != null) {
            decoder.loadFromUri(mediaContentUri);
        }
    }

    public final void play() {
        // PlayPressed goes out on the bus before the FSM sees the play event.
        eventBus.announce(new PlayPressed());
        FSM.playEvent();
    }

    public final void seekTo(final MediaPosition progress) {
        FSM.seekToEvent(progress);
    }

    public final void pause() {
        // A manual pause always clears autoplay before PausePressed is announced.
        autoplay = false;
        eventBus.announce(new PausePressed());
        FSM.pauseEvent();
    }

    public final void stop() {
        FSM.stopEvent();
    }

    public void error(SMPError smpError) {
        FSM.errorEvent(smpError);
    }

    public MediaMetadata.MediaType getMediaType() {
        return mediaType;
    }

    public void announceMediaProgress(MediaProgress mediaProgress) {
        // Stored before announcing so CDNfailedOver can resume from this position.
        lastAnnouncedMediaProgress = mediaProgress;
        MediaProgressEvent event = new MediaProgressEvent(mediaProgress);
        eventBus.announce(event);
    }

    public Decoder decoder() {
        return decoderManager.decoder();
    }

    public void releaseDecoder() {
        decoderManager.releaseDecoder();
    }

    public void createDecoder() {
        decoderManager.createDecoder();
    }

    public void setVolume(float v) {
        // Requires a registered decoder; decoder() is null before one is created and after
        // release.
        decoder().setVolume(v);
    }

}
