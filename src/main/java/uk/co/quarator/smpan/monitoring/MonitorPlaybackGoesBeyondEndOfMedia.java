/*
 * Reports an error metric each time playback is ended because it reached the end of the media. One
 * consumer stores the content identifier from every load event, and a second reads it when the
 * end-of-playback event arrives, so the report names whatever content was loaded last.
 */
package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.playercontroller.EndPlaybackWhenPlaybackReachEnds;

final class MonitorPlaybackGoesBeyondEndOfMedia {
    private MediaContentIdentifier mediaContentIdentifier;
    private final EventBus.Consumer<EndPlaybackWhenPlaybackReachEnds> consumer;

    private final EventBus.Consumer<LoadInvokedEvent> loadAndPlayInvokedEventConsumer = new EventBus.Consumer<LoadInvokedEvent>() {
        @Override
        public void invoke(LoadInvokedEvent current) {
            mediaContentIdentifier = current.getMediaContentIdentifier();
        }
    };

    MonitorPlaybackGoesBeyondEndOfMedia(final MonitoringClient monitoringClient, final EventBus eventBus) {
        eventBus.register(LoadInvokedEvent.class, loadAndPlayInvokedEventConsumer);

        consumer = new EventBus.Consumer<EndPlaybackWhenPlaybackReachEnds>(){
            @Override
            public void invoke(EndPlaybackWhenPlaybackReachEnds current) {
                // Reports a count of 1 per event, with the stored identifier as the message.
                monitoringClient.error("mediarunningon", 1, mediaContentIdentifier.toString());
            }
        };
        eventBus.register(EndPlaybackWhenPlaybackReachEnds.class, consumer);
    }

}
