package uk.co.quarator.smpan.timing;

/**
 * Runs a task repeatedly, one interval apart, until it is stopped.
 */
public interface PeriodicExecutor {
    void startRunning(Runnable runnable, Interval interval);

    void stopRunnable(Runnable runnable);
}
