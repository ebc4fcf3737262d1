package uk.co.quarator.smpan.avmonitoring;

import android.os.SystemClock;

/**
 * Decides whether a tick of the heartbeat metronome is a heartbeat: only once at least half an
 * interval has passed since the rule was made or since the last heartbeat. The tick made when the
 * metronome starts is therefore not one (the initial heartbeat has just been sent), while every
 * later tick, one interval apart, is.
 */
class HeartbeatTimingRule {
    private long lastBeat = SystemClock.elapsedRealtime();

    boolean isHeartbeatDue() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastBeat >= HeartBeatMetronome.INTERVAL_IN_MILLIS / 2) {
            lastBeat = now;
            return true;
        }
        return false;
    }
}
