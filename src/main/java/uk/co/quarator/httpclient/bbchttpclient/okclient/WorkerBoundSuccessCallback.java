/*
 * Decorates a success callback so the response, passed on unchanged, is delivered as a task on the
 * given worker rather than on the reporting thread. Whether the wrapped callback has run by the
 * time success returns depends on that worker.
 */
package uk.co.quarator.httpclient.bbchttpclient.okclient;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.threading.Worker;

/**
 * Hands the success to the given worker.
 */
class WorkerBoundSuccessCallback<RESPONSE_TYPE> implements BBCHttpClient.SuccessCallback<RESPONSE_TYPE> {
    private final BBCHttpClient.SuccessCallback<RESPONSE_TYPE> callback;
    private final Worker worker;

    WorkerBoundSuccessCallback(BBCHttpClient.SuccessCallback<RESPONSE_TYPE> callback, Worker worker) {
        this.callback = callback;
        this.worker = worker;
    }

    @Override
    public void success(final BBCHttpResponse<RESPONSE_TYPE> response) {
        worker.performTask(new Runnable() {
            @Override
            public void run() {
                callback.success(response);
            }
        });
    }
}
