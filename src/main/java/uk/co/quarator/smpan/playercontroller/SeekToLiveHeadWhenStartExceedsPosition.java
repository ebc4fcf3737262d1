/*
 * Snaps simulcast playback forward when the reported position lags too far behind the start of the
 * available window. Each metadata update drops the previous progress consumer and the last
 * recorded progress. Only simulcast media registers a new consumer, which records every progress
 * event and checks the first one. The same check runs on each playback resumed or commenced event,
 * using the latest recorded progress. It does nothing while no progress is recorded, which is
 * always the case for non-simulcast media. A snap seeks through the controller to the progress's
 * end time.
 */
package uk.co.quarator.smpan.playercontroller;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.timing.Interval;

public class SeekToLiveHeadWhenStartExceedsPosition {

    private final PlayerController playerController;
    /**
     * Fixed at construction, in milliseconds.
     */
    private long toleranceInMilliseconds;
    private EventBus eventBus;
    private EventBus.Consumer<PlaybackCommencedEvent> playbackCommencedConsumer;
    private MediaProgress latestMediaProgress;
    private EventBus.Consumer<PlaybackResumedEvent> playbackResumedEventConsumer;
    private EventBus.Consumer<MediaProgressEvent> mediaProgressEvent;
    private EventBus.Consumer<MediaMetadata> metadataUpdatedConsumer;

    public SeekToLiveHeadWhenStartExceedsPosition(PlayerController playerController, EventBus eventBus, Interval liveToleranceInterval) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.toleranceInMilliseconds = liveToleranceInterval.toMillis();
        registerMediaProgressEvent(eventBus);
        registerResumedEvent(eventBus);
        registerPlaybackCommencedEventConsumer(eventBus);
    }

    private void attemptToSnap(MediaProgress mediaProgress) {
        if(positionIsBeforeStart(mediaProgress)) {
            // The seek target is the end time, not the start. For example, a window from 100000 to
            // 160000 ms snaps to 160000 ms.
            playerController.seekTo(MediaPosition.fromMilliseconds(mediaProgress.getEndTimeInMilliseconds()));
        }
    }

    private boolean positionIsBeforeStart(MediaProgress mediaProgress) {
        // The position must be more than the tolerance before the start. With a start of 100000 ms
        // and a tolerance of 5000 ms, 94000 ms snaps while 95000 ms or 96000 ms does not.
        return  (mediaProgress.getPosition().toMilliseconds() < (mediaProgress.getStartTimeInMilliseconds() - toleranceInMilliseconds));
    }

    private void registerResumedEvent(final EventBus eventBus) {
        playbackResumedEventConsumer = new EventBus.Consumer<PlaybackResumedEvent>() {
            @Override
            public void invoke(PlaybackResumedEvent playbackResumedEvent) {
                if (latestMediaProgress != null) {
                    attemptToSnap(latestMediaProgress);
                }
            }
        };
        eventBus.register(PlaybackResumedEvent.class, playbackResumedEventConsumer);
    }

    private void registerMediaProgressEvent(final EventBus eventBus) {
        metadataUpdatedConsumer = new EventBus.Consumer<MediaMetadata>() {
            @Override
            public void invoke(MediaMetadata mediaMetadata) {
                // The previous progress consumer and its last progress are dropped on every
                // metadata update; only simulcast media gets a new one.
                eventBus.unregister(MediaProgressEvent.class, mediaProgressEvent);
                latestMediaProgress = null;
                if(mediaMetadata.getMediaType() == MediaMetadata.MediaType.SIMULCAST){
                    mediaProgressEvent = new EventBus.Consumer<MediaProgressEvent>() {
                        @Override
                        public void invoke(MediaProgressEvent event) {
                            MediaProgress mediaProgress = latestMediaProgress;
                            latestMediaProgress = event.mediaProgress;
                            // Only the first progress after a reset triggers a check; later events
                            // just update the stored value. A null progress is stored without a
                            // check, so the next non-null one counts as the first.
                            if(mediaProgress == null && event.mediaProgress != null) {
                                attemptToSnap(latestMediaProgress);
                            }
                        }
                    };
                    eventBus.register(MediaProgressEvent.class, mediaProgressEvent);
                }
            }
        };

        eventBus.register(MediaMetadata.class, metadataUpdatedConsumer);
    }

    private void registerPlaybackCommencedEventConsumer(EventBus eventBus) {

        playbackCommencedConsumer = new EventBus.Consumer<PlaybackCommencedEvent>() {
            @Override
            public void invoke(PlaybackCommencedEvent playbackCommencedEvent) {
                if (latestMediaProgress != null) {
                    attemptToSnap(latestMediaProgress);
                }
            }
        };

        eventBus.register(PlaybackCommencedEvent.class, playbackCommencedConsumer);
    }
}
