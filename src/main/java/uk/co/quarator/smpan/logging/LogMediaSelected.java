/*
 * Registers, on construction, a consumer that logs the active connection of every
 * MediaResolvedEvent as a SuccessfulMediaSelectorMessage. The consumer is kept in a field for the
 * object's lifetime.
 */
package uk.co.quarator.smpan.logging;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.resolution.MediaResolvedEvent;

public final class LogMediaSelected {
    private EventBus.Consumer<MediaResolvedEvent> mediaSelectedConsumer;

    public LogMediaSelected(final Logger logger, EventBus eventBus) {
        mediaSelectedConsumer = new EventBus.Consumer<MediaResolvedEvent>() {
            public void invoke(final MediaResolvedEvent event) {
                logger.log(new SuccessfulMediaSelectorMessage(event.activeConnection));
            }
        };
        eventBus.register(MediaResolvedEvent.class, mediaSelectedConsumer);
    }
}
