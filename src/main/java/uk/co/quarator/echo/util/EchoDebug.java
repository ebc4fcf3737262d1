package uk.co.quarator.echo.util;

import android.util.Log;

/**
 * Debug switch and error reporting for Echo. With debugging on, a reported error that asks for it
 * is thrown so it is seen; otherwise errors are only logged.
 */
public class EchoDebug {
    private static final String TAG = "Echo";

    public static boolean DEBUG_ENABLED = false;

    public static void reportError(RuntimeException exception, boolean throwWhenDebugging) {
        if (DEBUG_ENABLED && throwWhenDebugging) {
            throw exception;
        }
        Log.e(TAG, exception.getMessage(), exception);
    }

    public static void logError(String message, Exception exception) {
        Log.e(TAG, message, exception);
    }
}
