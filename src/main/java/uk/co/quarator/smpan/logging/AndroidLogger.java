package uk.co.quarator.smpan.logging;

import android.util.Log;

/**
 * A simple logger suitable for development activities.
 */
public final class AndroidLogger implements Logger {

    @Override
    public final void log(LogMessage devLogMessage) {
        // Logs at debug level under tag "SMP-AN". There is no space after "Thread", so a call from
        // the main thread prints "Threadmain <message>".
        Log.d("SMP-AN", String.format("Thread%s %s", Thread.currentThread().getName(), devLogMessage.createLogMessage()));
    }

}
