/*
 * A stopwatch on SystemClock.elapsedRealtime, which keeps counting through device sleep. startedAt
 * of -1 means stopped, and accumulated holds the time from earlier running spells.
 */
package uk.co.quarator.echo;

import android.os.SystemClock;

/**
 * A stopwatch: the time (ms) it has been running since the last reset.
 */
public class Playhead {
    private long accumulated;
    private long startedAt = -1;

    public synchronized void start() {
        if (startedAt < 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (startedAt >= 0) {
            accumulated += SystemClock.elapsedRealtime() - startedAt;
            startedAt = -1;
        }
    }

    public synchronized void reset() {
        accumulated = 0;
        // A running stopwatch carries on from zero; a stopped one stays stopped at zero.
        if (startedAt >= 0) {
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized long getPosition() {
        long running = startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : 0;
        return accumulated + running;
    }
}
