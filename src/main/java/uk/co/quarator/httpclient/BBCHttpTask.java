package uk.co.quarator.httpclient;

/**
 * A sent request; once cancelled, no callback follows.
 */
public interface BBCHttpTask {
    void cancel();
}
