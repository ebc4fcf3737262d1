/*
 * Posts runnables to run after a delay on a Handler made in the constructor, so it is bound to the
 * constructing thread's looper; cancel removes that runnable's pending posts.
 */
package uk.co.quarator.smpan.timing;

import android.os.Handler;

public final class HandlerDelayedExecutor implements DelayedExecutor {

    private final Handler handler;

    public HandlerDelayedExecutor() {
        this.handler = new Handler();
    }

    @Override
    public final void executeAfterDelay(Runnable runnable, Interval delay) {
        handler.postDelayed(runnable, delay.toMillis());
    }

    @Override
    public final void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
