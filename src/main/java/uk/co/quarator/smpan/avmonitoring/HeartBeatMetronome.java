/*
 * Schedules one repeating heartbeat task on the periodic executor every 10 seconds, forwarding
 * each tick to the listener; the scheduled flag blocks a second task until clearRunnables stops
 * the first.
 */
package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

class HeartBeatMetronome {

    public static final int INTERVAL_IN_MILLIS = 10000;
    private HeartBeatDueListener heartBeatDueListener;
    private Runnable runnable;
    private PeriodicExecutor periodicExecutor;
    private boolean heartbeatScheduled;


    HeartBeatMetronome(PeriodicExecutor periodicExecutor) {
        this.periodicExecutor = periodicExecutor;
    }

    void setHeartBeatDueListener(HeartBeatDueListener heartBeatListener) {
        this.heartBeatDueListener = heartBeatListener;
    }

    void clearRunnables() {
        if (runnable != null){
            periodicExecutor.stopRunnable(runnable);
            runnable = null;
            // Resetting the flag lets the next scheduleHeartbeat start a fresh task.
            heartbeatScheduled = false;
        }
    }

    void scheduleHeartbeat() {
        if (!heartbeatScheduled) {
            // The wrapper reads heartBeatDueListener when it fires, so whichever listener is set
            // at that time is called and it must not be null.
            runnable = new HeartbeatTimingRunnable(new HeartbeatTimingRule(), new HeartBeatDueListener() {
                @Override
                public void heartBeatDue() {
                    heartBeatDueListener.heartBeatDue();
                }
            });
            periodicExecutor.startRunning(runnable, Interval.fromMillis(INTERVAL_IN_MILLIS));
            heartbeatScheduled = true;
        }
    }
}
