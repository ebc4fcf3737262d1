/*
 * Adapts any Executor to Worker; defaultWorker shares one static pool between all instances it
 * returns.
 */
package uk.co.quarator.httpclient.threading;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each task on an executor's thread.
 */
public class ExecutorWorker implements Worker {
    /**
     * The cached pool reuses idle threads and creates new ones as needed; daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HTTPClient worker");
        thread.setDaemon(true);
        return thread;
    });

    private final Executor executor;

    public ExecutorWorker(Executor executor) {
        this.executor = executor;
    }

    public static ExecutorWorker defaultWorker() {
        return new ExecutorWorker(DEFAULT_EXECUTOR);
    }

    @Override
    public void performTask(Runnable task) {
        executor.execute(task);
    }
}
