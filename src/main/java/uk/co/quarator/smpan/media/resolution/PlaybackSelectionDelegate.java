/*
 * Turns play requests into resolved playback. load and resumeAndPlay store the request as
 * MediaMetadata, announce it, then resolve the content identifier. On success, a
 * ResolutionEventHandler is built from the connections, the saved position and the media type. On
 * failure, a MediaResolverErrorEvent is announced. Producers give MediaMetadata and
 * LoadInvokedEvent to consumers that register later. A StopInvokedEvent clears the metadata, so
 * both producers then deliver nothing. updateMediaMetadata, loadFullScreen and the success handler
 * read mediaMetadata, so a request must have been stored first.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.StopInvokedEvent;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.errors.MediaResolverError;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.MediaMetadataUpdate;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;

public final class PlaybackSelectionDelegate implements MediaResolutionCallback {

    private final UINavigationController androidUINavigationController;
    private PlayerController playerController;
    /**
     * Replaced with a new handler on each successful resolution. Nothing else in this class reads
     * it.
     */
    private ResolutionEventHandler resolutionEventHandler;
    private MediaPosition mediaPosition;
    private MediaMetadata mediaMetadata;
    private EventBus.Consumer<StopInvokedEvent> stopInvokedEventConsumer;
    private final EventBus eventBus;

    public PlaybackSelectionDelegate(EventBus eventBus, UINavigationController androidUINavigationController, PlayerController playerController) {
        this.androidUINavigationController = androidUINavigationController;
        this.playerController = playerController;

        // Replays the current metadata to a newly registered consumer. It sends nothing before the
        // first request or after a stop.
        eventBus.registerProducer(MediaMetadata.class, new EventBus.ProducerFor<MediaMetadata>() {
            @Override
            public void invoke(EventBus.Consumer<MediaMetadata> metadataConsumer) {
                if (mediaMetadata != null) {
                    metadataConsumer.invoke(mediaMetadata);
                }
            }
        });

        stopInvokedEventConsumer = new EventBus.Consumer<StopInvokedEvent>() {
            @Override
            public void invoke(StopInvokedEvent stopInvokedEvent) {
                // Clearing the metadata silences both producers until the next request is stored.
                mediaMetadata = null;
            }
        };
        eventBus.register(StopInvokedEvent.class, stopInvokedEventConsumer);
        this.eventBus = eventBus;

        // Rebuilds the event from stored metadata rather than from the original request. A
        // replayed event therefore always has autoplay false and an UNKNOWN position, whatever was
        // first requested.
        eventBus.registerProducer(LoadInvokedEvent.class, new EventBus.ProducerFor<LoadInvokedEvent>() {
            @Override
            public void invoke(EventBus.Consumer<LoadInvokedEvent> consumer) {
                if (mediaMetadata != null) {
                    LoadInvokedEvent loadInvokedEvent = new LoadInvokedEvent(
                            mediaMetadata.getMediaContentIdentified(),
                            mediaMetadata.getEpisodePid(),
                            false, mediaMetadata.getMediaAvType(),
                            mediaMetadata.getMediaType(),
                            mediaMetadata.getAppGeneratedAvStatsLabels(),
                            MediaPosition.UNKNOWN);
                    consumer.invoke(loadInvokedEvent);
                }
            }
        });
    }

    public final void load(PlayRequest playRequest) {
        LoadInvokedEvent loadInvokedEvent = new LoadInvokedEvent(playRequest.getMediaContentIdentifier(), playRequest.getMediaContentEpisodePid(), playRequest.getAutoplay(), playRequest.getMediaAvType(), playRequest.getMediaType(), playRequest.getAVStatsLabels(), playRequest.getMediaPosition());
        // The load event goes out before the new metadata is stored and announced.
        eventBus.announce(loadInvokedEvent);

        storeMetaDataFromPlayRequest(playRequest);
        resolve(mediaMetadata.getMediaContentIdentified());
    }

    /**
     * Unlike load, announces no LoadInvokedEvent, and tells the player controller to load at the
     * requested position before resolution starts.
     */
    public final void resumeAndPlay(PlayRequest playRequest) {
        storeMetaDataFromPlayRequest(playRequest);
        playerController.load(playRequest.getMediaPosition());
        resolve(mediaMetadata.getMediaContentIdentified());
    }

    private void resolve(MediaContentIdentifier mediaContentIdentifier) {
        final MediaResolutionCallback resolutionCallback = new SelfCancellingMediaResolutionCallback(this, eventBus);
        try {
            mediaContentIdentifier.resolve(resolutionCallback);
        } catch (Exception e) {
            mediaResolutionFailure(new MediaResolverError());
        }
    }

    private void storeMetaDataFromPlayRequest(PlayRequest playRequest) {
        // Writes the autoplay flag straight into the shared controller, before resolution begins.
        playerController.autoplay = playRequest.getAutoplay();
        mediaPosition = playRequest.getMediaPosition();
        mediaMetadata = new MediaMetadata(
                playRequest.getEpisodeTitle(),
                playRequest.getMediaContentEpisodeSubTitle(),
                playRequest.getMediaContentDescription(),
                playRequest.getMediaContentIdentifier(),
                playRequest.getMediaContentEpisodePid(),
                playRequest.getMediaContentHoldingImageURI(),
                playRequest.getMediaType(),
                playRequest.getSmpTheme(),
                playRequest.getPlaybackMode(),
                playRequest.getMediaAvType(),
                playRequest.getAVStatsLabels()
        );
        eventBus.announce(mediaMetadata);
    }

    public MediaMetadata updateMediaMetadata(MediaMetadataUpdate mediaMetadataUpdate) {
        // An update applies only if it targets the current item; otherwise the metadata stays the
        // same and is not announced again. Either way the current metadata is returned.
        if (mediaMetadataUpdate.getMediaContentIdentifier().equals(mediaMetadata.getMediaContentIdentified())) {
            this.mediaMetadata = mediaMetadata.update(mediaMetadataUpdate);
            eventBus.announce(mediaMetadata);
        }

        return mediaMetadata;
    }

    public final void loadFullScreen(PlayRequest playRequest) {
        load(playRequest);
        // The theme comes from the metadata that load has just stored.
        androidUINavigationController.displayFullScreenOnly(mediaMetadata.getSmpTheme());
    }

    @Override
    public final void mediaResolutionSuccessful(ContentConnections contentConnections) {
        // Uses the position and media type saved by the most recently stored request.
        resolutionEventHandler = new ResolutionEventHandler(contentConnections, eventBus, mediaPosition, playerController, mediaMetadata.getMediaType());
    }


    @Override
    public final void mediaResolutionFailure(SMPError smpError) {
        eventBus.announce(new MediaResolverErrorEvent(smpError));
    }
}
