/*
 * Lets work in progress ask whether it has been cancelled.
 */
package uk.co.quarator.httpclient.bbchttpclient;

public interface Cancelable {
    boolean isCancelled();
}
