/*
 * Decorates an error callback so it runs as a task on the given worker instead of the reporting
 * thread. Whether the wrapped callback has run when error returns depends on the worker.
 */
package uk.co.quarator.httpclient.bbchttpclient.okclient;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.threading.Worker;

/**
 * Hands the error to the given worker.
 */
class WorkerBoundErrorCallback implements BBCHttpClient.ErrorCallback {
    private final BBCHttpClient.ErrorCallback callback;
    private final Worker worker;

    WorkerBoundErrorCallback(BBCHttpClient.ErrorCallback callback, Worker worker) {
        this.callback = callback;
        this.worker = worker;
    }

    @Override
    public void error(final BBCHttpClientError error) {
        worker.performTask(new Runnable() {
            @Override
            public void run() {
                callback.error(error);
            }
        });
    }
}
