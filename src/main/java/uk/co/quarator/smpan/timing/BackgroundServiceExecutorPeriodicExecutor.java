/*
 * Each startRunning call runs the task once at once on the calling thread, then schedules a
 * wrapper at a fixed rate that posts the task to the main looper, and keeps the future keyed by
 * the task. stopRunnable cancels that future without interrupting it and removes any copies
 * already posted but not yet run. The map links the two calls, so stopping needs the same runnable
 * object that was started.
 */
package uk.co.quarator.smpan.timing;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Times periodic tasks on a ScheduledExecutorService, tracking each runnable's future so it can be
 * cancelled later. Each run is handed to the main thread, where the player and its listeners live.
 */
public final class BackgroundServiceExecutorPeriodicExecutor implements PeriodicExecutor {
    private final ScheduledExecutorService scheduledExecutorService;
    /**
     * A plain HashMap, read and written by startRunning and stopRunnable.
     */
    private Map<Runnable, ScheduledFuture<?>> runnableToFuture = new HashMap<Runnable, ScheduledFuture<?>>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public BackgroundServiceExecutorPeriodicExecutor(ScheduledExecutorService scheduledExecutorService) {
        this.scheduledExecutorService = scheduledExecutorService;
    }

    public BackgroundServiceExecutorPeriodicExecutor() {
        this(Executors.newSingleThreadScheduledExecutor());
    }

    @Override
    public final void startRunning(final Runnable runnable, Interval interval) {
        Runnable onMainThread = new Runnable() {
            @Override
            public void run() {
                mainThread.post(runnable);
            }
        };
        // The first scheduled run comes one full interval after the start; with a 1000 ms interval
        // it fires at 1000, 2000 and so on, and the direct run below covers time zero.
        runnableToFuture.put(runnable, scheduledExecutorService.scheduleAtFixedRate(onMainThread, interval.toMillis(), interval.toMillis(), TimeUnit.MILLISECONDS));
        runnable.run();
    }

    @Override
    public final void stopRunnable(Runnable runnable) {
        boolean mayInteruptIfRunning = false;
        ScheduledFuture<?> future = runnableToFuture.get(runnable);
        if (future != null) {
            future.cancel(mayInteruptIfRunning);
            runnableToFuture.remove(runnable);
        }
        // Cancelling the future only stops later executor runs, so copies already queued on the
        // main handler are removed here as well.
        mainThread.removeCallbacks(runnable);
    }
}
