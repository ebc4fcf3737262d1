/*
 * Ends on-demand playback once reported progress passes the media's end time. Each metadata update
 * drops the previous progress consumer, and only on-demand media gets a new one, so other media
 * types never trigger this end. When the check passes, the instance announces itself on the bus
 * and then fires the FSM's ended event.
 */
package uk.co.quarator.smpan.playercontroller;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public final class EndPlaybackWhenPlaybackReachEnds {

    private final PlayerController playerController;
    private EventBus.Consumer<MediaProgressEvent> mediaProgressEvent;
    private EventBus.Consumer<MediaMetadata> metadataUpdatedConsumer;

    public EndPlaybackWhenPlaybackReachEnds(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        registerMediaProgressEvent(eventBus);
    }

    private void registerMediaProgressEvent(final EventBus eventBus) {
        metadataUpdatedConsumer = new EventBus.Consumer<MediaMetadata>() {
            @Override
            public void invoke(MediaMetadata mediaMetadata) {
                // Runs before the type check so a consumer left from earlier media stops firing
                // even when the new media is not on-demand.
                eventBus.unregister(MediaProgressEvent.class, mediaProgressEvent);
                if(mediaMetadata.getMediaType() == MediaMetadata.MediaType.ONDEMAND){
                    mediaProgressEvent = new EventBus.Consumer<MediaProgressEvent>() {
                        @Override
                        public void invoke(MediaProgressEvent event) {
                            MediaEndTime duration = event.mediaProgress.getEndTime();
                            MediaPosition position = event.mediaProgress.getPosition();
                            // A zero position is ignored. For example, an end time of 60000 ms
                            // with a position of 60500 ms fires, while position 0 never does.
                            if((position.toMilliseconds() != 0 && duration.isLessThan(position))) {
                                eventBus.announce(EndPlaybackWhenPlaybackReachEnds.this);
                                playerController.FSM.endedEvent();
                            }
                        }
                    };
                    eventBus.register(MediaProgressEvent.class, mediaProgressEvent);
                }
            }
        };

        eventBus.register(MediaMetadata.class, metadataUpdatedConsumer);
    }

}
