/*
 * Starts playback of one resolved media item and drives failover between content delivery networks
 * while that item is current. The constructor first registers three consumers on the event bus. It
 * then asks the content connections for a connection; once it resolves, it announces
 * MediaResolvedEvent and tells the player controller to play from it at the initial position. Each
 * playback error or initial load error asks the connections to fail over. Success announces a
 * failover event and switches the controller to the new connection. Failure unregisters that error
 * consumer, announces that the available networks are exhausted and passes a fatal error to the
 * controller. The next LoadInvokedEvent unregisters all three consumers, detaching this handler
 * from the bus.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.PlaybackErrorHasOccurred;
import uk.co.quarator.smpan.media.errors.FatalErrorMessage;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public final class ResolutionEventHandler {
    private final ContentConnections contentConnections;
    private final EventBus eventBus;
    private PlayerController playerController;
    private final InitialLoadErrorConsumer initialLoadErrorConsumer;
    private final PlaybackErrorConsumer playbackErrorConsumer;
    private final LoadInvokedEventConsumer loadConsumer;

    public ResolutionEventHandler(ContentConnections contentConnections, final EventBus eventBus, final MediaPosition initialPlaybackPosition, PlayerController playerController, final MediaMetadata.MediaType mediaType) {
        this.contentConnections = contentConnections;
        this.eventBus = eventBus;
        this.playerController = playerController;

        this.initialLoadErrorConsumer = new InitialLoadErrorConsumer(contentConnections, initialPlaybackPosition, mediaType);
        this.playbackErrorConsumer = new PlaybackErrorConsumer(contentConnections, eventBus, playerController, mediaType);
        loadConsumer = new LoadInvokedEventConsumer(initialLoadErrorConsumer, playbackErrorConsumer, eventBus);

        // The consumers are registered before getConnection is called, so they are already
        // listening when playback starts. This matters when the connection callback runs
        // synchronously inside this constructor, as it does with UnmediatedContentConnections.
        eventBus.register(LoadInvokedEvent.class, loadConsumer);
        eventBus.register(InitialLoadError.class, initialLoadErrorConsumer);
        eventBus.register(PlaybackErrorHasOccurred.class, playbackErrorConsumer);

        contentConnections.getConnection(new ContentConnections.ConnectionCallback() {
            @Override
            public void connectionResolved(ResolvedContentConnection resolvedContentConnection) {
                eventBus.announce(new MediaResolvedEvent(resolvedContentConnection, initialPlaybackPosition));
                // The qualified outer reference reads the handler's field, not a captured
                // constructor parameter, from inside the anonymous callback.
                ResolutionEventHandler.this.playerController.playFromConnection(resolvedContentConnection, initialPlaybackPosition, mediaType);
            }
        });
    }

    /**
     * Equality depends only on contentConnections, so two handlers built over the same connections
     * compare equal even if their controllers, positions or media types differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ResolutionEventHandler that = (ResolutionEventHandler) o;

        if (contentConnections != null ? !contentConnections.equals(that.contentConnections) : that.contentConnections != null)
            return false;

        return true;
    }

    /**
     * Fires once per handler: a new load unregisters both error consumers and then this consumer,
     * so errors from the next item never reach this handler.
     */
    static class LoadInvokedEventConsumer implements EventBus.Consumer<LoadInvokedEvent> {
        private final EventBus eventBus;
        private InitialLoadErrorConsumer initialLoadErrorConsumer;
        private PlaybackErrorConsumer playbackErrorConsumer;

        LoadInvokedEventConsumer(InitialLoadErrorConsumer initialLoadErrorConsumer, PlaybackErrorConsumer playbackErrorConsumer, EventBus eventBus) {
            this.initialLoadErrorConsumer = initialLoadErrorConsumer;
            this.playbackErrorConsumer = playbackErrorConsumer;
            this.eventBus = eventBus;
        }

        @Override
        public void invoke(LoadInvokedEvent payload) {
            eventBus.unregister(InitialLoadError.class, initialLoadErrorConsumer);
            eventBus.unregister(PlaybackErrorHasOccurred.class, playbackErrorConsumer);
            eventBus.unregister(LoadInvokedEvent.class, this);
        }
    }

    /**
     * Handles errors raised during playback. Each error triggers a fresh failover attempt, and
     * playback resumes at the position carried by the error event rather than at the initial
     * position.
     */
    static class PlaybackErrorConsumer implements EventBus.Consumer<PlaybackErrorHasOccurred> {
        private final ContentConnections contentConnections;
        private final EventBus eventBus;
        private final PlayerController playerController;
        private final MediaMetadata.MediaType mediaType;

        public PlaybackErrorConsumer(ContentConnections contentConnections, EventBus eventBus, PlayerController playerController, MediaMetadata.MediaType mediaType) {
            this.contentConnections = contentConnections;
            this.eventBus = eventBus;
            this.playerController = playerController;
            this.mediaType = mediaType;
        }

        @Override
        public void invoke(final PlaybackErrorHasOccurred event) {
            contentConnections.failover(new ContentConnections.FailoverCallback() {
                @Override
                public void success(ResolvedContentConnection activeConnection) {
                    eventBus.announce(new CDNFailoverHasOccurredEvent(activeConnection, event.mediaPosition));
                    playerController.CDNfailedOver(activeConnection, event.mediaPosition, mediaType);
                }

                @Override
                public void failure() {
                    // Unregistering before announcing and reporting means that any further
                    // playback errors, including ones raised while the fatal error is handled,
                    // start no new failover attempts.
                    eventBus.unregister(PlaybackErrorHasOccurred.class, PlaybackErrorConsumer.this);
                    FatalErrorMessage errorMessage = new FatalErrorMessage();
                    eventBus.announce(new AvailableCDNsExhaustedEvent(errorMessage));
                    playerController.error(errorMessage);
                }
            });
        }
    }

    /**
     * A non-static inner class, so it uses the outer handler's eventBus and playerController
     * fields. Its private constructor lets only the enclosing handler create it.
     */
    class InitialLoadErrorConsumer implements EventBus.Consumer<InitialLoadError> {
        private final ContentConnections contentConnections;
        private final MediaPosition initialPlaybackPosition;
        private final MediaMetadata.MediaType mediaType;

        private InitialLoadErrorConsumer(ContentConnections contentConnections, MediaPosition initialPlaybackPosition, MediaMetadata.MediaType mediaType) {
            this.contentConnections = contentConnections;
            this.initialPlaybackPosition = initialPlaybackPosition;
            this.mediaType = mediaType;
        }

        @Override
        public void invoke(final InitialLoadError payload) {
            contentConnections.failover(new ContentConnections.FailoverCallback() {
                @Override
                public void success(ResolvedContentConnection activeConnection) {
                    // The announced event carries the initial playback position, while the
                    // controller on the next line is given the position carried by the load error
                    // payload.
                    eventBus.announce(new CDNFailoverHasOccurredEvent(activeConnection, initialPlaybackPosition));
                    playerController.CDNfailedOver(activeConnection, payload.getPosition(), mediaType);
                }

                @Override
                public void failure() {
                    // The consumer unregisters itself once failover has no connections left, so a
                    // later initial load error does not retry.
                    eventBus.unregister(InitialLoadError.class, InitialLoadErrorConsumer.this);
                    SMPError errorMessage = new FatalErrorMessage();
                    eventBus.announce(new AvailableCDNsExhaustedEvent(errorMessage));
                    playerController.error(errorMessage);
                }
            });
        }
    }
}
