package uk.co.quarator.smpan.timing;

/**
 * Runs a runnable once after a delay, unless it is cancelled first.
 */
public interface DelayedExecutor {
    void executeAfterDelay(Runnable runnable, Interval delay);

    void cancel(Runnable runnable);
}
