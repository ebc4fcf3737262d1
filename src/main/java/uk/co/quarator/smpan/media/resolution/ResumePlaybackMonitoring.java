/*
 * Remembers the latest playback position for the current play request so that playback can be
 * restarted from it. Seek and progress events overwrite the stored position, and load or
 * loadFullScreen store the new request and clear the position. On a TryAgainEvent, the stored
 * request is rebuilt with autoplay on and, where the content allows it, the remembered position,
 * then handed to the delegate's resumeAndPlay. The try-again consumer and
 * contentConfigurationPermitsRestoringPosition both read playRequest, so one of the load methods
 * must run before the first TryAgainEvent.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.Configuration;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.domainEvents.SeekEvent;
import uk.co.quarator.smpan.domainEvents.TryAgainEvent;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.PlayRequestBuilder;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.MediaMetadataUpdate;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public class ResumePlaybackMonitoring {
    private PlaybackSelectionDelegate playbackSelectionDelegate;
    private final EventBus.Consumer<TryAgainEvent> resumeInvokedEventConsumer;
    private final EventBus.Consumer<SeekEvent> seekHandler;
    private PlayRequest playRequest;
    private MediaPosition mediaPosition;
    private final EventBus.Consumer<MediaProgressEvent> mediaProgressHandler;
    private final Configuration configuration;

    public ResumePlaybackMonitoring(final PlaybackSelectionDelegate playbackSelectionDelegate, EventBus eventBus, Configuration configuration) {
        this.playbackSelectionDelegate = playbackSelectionDelegate;
        this.configuration = configuration;
        resumeInvokedEventConsumer = new EventBus.Consumer<TryAgainEvent>() {
            @Override
            public void invoke(TryAgainEvent tryAgainEvent) {
                // Copies the stored request field by field into a new builder and forces autoplay
                // on, so a retry always starts playing without further user action.
                PlayRequestBuilder playRequestWithResumePositionBuilder = PlayRequest.create(playRequest.getMediaContentIdentifier(), playRequest.getMediaType(), playRequest.getMediaAvType()).
                        with(playRequest.getMediaContentEpisodeSubTitle()).
                        with(playRequest.getMediaContentDescription()).
                        with(playRequest.getMediaContentHoldingImageURI()).
                        with(playRequest.getSmpTheme()).
                        with(playRequest.getEpisodeTitle()).
                        with(playRequest.getMediaContentEpisodePid()).
                        with(playRequest.getPlaybackMode()).
                        with(playRequest.getAVStatsLabels()).
                        with(playRequest.getMediaDuration()).
                        with(playRequest.getMediaGuidanceMessage()).
                        withAutoplay(true);
                if (contentConfigurationPermitsRestoringPosition()) {
                    // When no seek or progress event has arrived since the last load,
                    // mediaPosition is null and the position from the original request is used
                    // instead.
                    playRequestWithResumePositionBuilder.with(mediaPosition == null ? playRequest.getMediaPosition() : mediaPosition);
                }
                playbackSelectionDelegate.resumeAndPlay(playRequestWithResumePositionBuilder.build());
            }
        };

        eventBus.register(TryAgainEvent.class, resumeInvokedEventConsumer);

        seekHandler = new EventBus.Consumer<SeekEvent>() {
            @Override
            public void invoke(SeekEvent seekEvent) {
                // A seek records its target position straight away, so a retry after a seek
                // resumes at the seek target even before any progress event arrives.
                mediaPosition = seekEvent.toTime;
            }
        };

        eventBus.register(SeekEvent.class, seekHandler);

        mediaProgressHandler = new EventBus.Consumer<MediaProgressEvent>() {
            @Override
            public void invoke(MediaProgressEvent mediaProgressEvent) {
                mediaPosition = mediaProgressEvent.mediaProgress.getPosition();
            }
        };
        eventBus.register(MediaProgressEvent.class, mediaProgressHandler);
    }

    /**
     * Returns true for every media type other than SIMULCAST. For SIMULCAST it returns true only
     * when live rewind is enabled: with rewind disabled, a retried simulcast gets no position and
     * plays without one.
     */
    public boolean contentConfigurationPermitsRestoringPosition() {
        return (playRequest.getMediaType() != MediaMetadata.MediaType.SIMULCAST || configuration.isLiveRewindEnabled());
    }

    public void loadFullScreen(PlayRequest playRequest) {
        this.playRequest = playRequest;
        // Clearing the position keeps the previous item's last position from being applied to the
        // new request on a retry.
        mediaPosition = null;
        playbackSelectionDelegate.loadFullScreen(playRequest);
    }

    public void load(PlayRequest playRequest) {
        this.playRequest = playRequest;
        mediaPosition = null;
        playbackSelectionDelegate.load(playRequest);
    }

    public void updateMediaMetadata(MediaMetadataUpdate mediaMetadataUpdate) {
        MediaMetadata metadata = playbackSelectionDelegate.updateMediaMetadata(mediaMetadataUpdate);
        // The delegate returns the merged metadata, and the stored request is rebuilt from it. The
        // previous request's position and autoplay flag are kept, while playback mode, stats
        // labels, duration and guidance message are not carried into the new request.
        playRequest = PlayRequest.create(metadata.getMediaContentIdentified(), metadata.getMediaType(), metadata.getMediaAvType()).with(metadata.getEpisodePid())
                .with(metadata.getTitle())
                .with(metadata.getSubtitle())
                .with(metadata.getMediaContentDescription())
                .with(metadata.getMediaContentHoldingImage())
                .with(metadata.getSmpTheme())
                .with(playRequest.getMediaPosition())
                .withAutoplay(playRequest.getAutoplay()).build();
    }

}
