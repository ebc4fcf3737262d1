package uk.co.quarator.eventbus;

import android.util.Log;

/**
 * Logs a consumer's exception and lets delivery go on.
 */
public class LoggingRuntimeExceptionHandler implements RuntimeExceptionHandler {
    @Override
    public void handleException(RuntimeException runtimeException) {
        Log.e("EventBus", "Consumer threw", runtimeException);
    }
}
