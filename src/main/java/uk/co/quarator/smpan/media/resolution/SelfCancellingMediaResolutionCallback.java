/*
 * Wraps another MediaResolutionCallback and silently drops its success or failure result once a
 * StopInvokedEvent has been seen on the event bus. The stop consumer is registered in the
 * constructor, so only stops announced after construction cancel it. Cancellation never resets, so
 * a stopped resolution stays discarded even if its result arrives much later.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.StopInvokedEvent;
import uk.co.quarator.smpan.media.errors.SMPError;

class SelfCancellingMediaResolutionCallback implements MediaResolutionCallback {

    public EventBus.Consumer<StopInvokedEvent> consumer;
    private boolean cancelled = false;
    private MediaResolutionCallback mediaResolutionCallback;
    private final EventBus eventBus;

    public SelfCancellingMediaResolutionCallback(MediaResolutionCallback mediaResolutionCallback, EventBus eventBus) {
        this.eventBus = eventBus;
        registerStopConsumer();
        this.mediaResolutionCallback = mediaResolutionCallback;
    }

    private void registerStopConsumer() {
        consumer = new EventBus.Consumer<StopInvokedEvent>() {
            @Override
            public void invoke(StopInvokedEvent payload) {
                // A one-way flag: nothing in this class sets it back to false.
                cancelled = true;
            }
        };
        eventBus.register(StopInvokedEvent.class, consumer);
    }

    @Override
    public void mediaResolutionSuccessful(ContentConnections contentConnections) {
        if (!cancelled) {
            mediaResolutionCallback.mediaResolutionSuccessful(contentConnections);
        }
    }

    @Override
    public void mediaResolutionFailure(SMPError mediaResolverError) {
        if (!cancelled) {
            mediaResolutionCallback.mediaResolutionFailure(mediaResolverError);
        }
    }
}
