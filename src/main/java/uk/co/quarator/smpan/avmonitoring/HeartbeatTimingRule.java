package uk.co.quarator.smpan.avmonitoring;

/**
 * Decides which ticks of the heartbeat metronome are heartbeats. The periodic executor runs a task
 * once when it starts it and then once each interval; the start tick is not a heartbeat (the
 * initial heartbeat has just been sent), every later tick is.
 */
class HeartbeatTimingRule {
    private boolean started;

    boolean isHeartbeatDue() {
        if (!started) {
            started = true;
            return false;
        }
        return true;
    }
}
