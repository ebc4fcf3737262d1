/*
 * Strategy for dealing with a RuntimeException handed over by the event bus.
 */
package uk.co.quarator.eventbus;

public interface RuntimeExceptionHandler {
    void handleException(RuntimeException runtimeException);
}
