/*
 * Cancellation flag shared across threads: cancel sets it, and volatile makes the change visible
 * to a thread polling isCancelled.
 */
package uk.co.quarator.httpclient.bbchttpclient;

import uk.co.quarator.httpclient.BBCHttpTask;

public class BBCHttpClientNetworkTask implements BBCHttpTask, Cancelable {
    private volatile boolean cancelled;

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }
}
