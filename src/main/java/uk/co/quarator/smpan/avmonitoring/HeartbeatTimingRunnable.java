package uk.co.quarator.smpan.avmonitoring;

/**
 * Run by the metronome on each tick; tells the listener when the rule says a heartbeat is due.
 */
class HeartbeatTimingRunnable implements Runnable {
    private final HeartbeatTimingRule rule;
    private final HeartBeatDueListener listener;

    HeartbeatTimingRunnable(HeartbeatTimingRule rule, HeartBeatDueListener listener) {
        this.rule = rule;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (rule.isHeartbeatDue()) {
            listener.heartBeatDue();
        }
    }
}
