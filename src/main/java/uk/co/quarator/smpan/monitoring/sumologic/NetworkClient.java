/*
 * Sends a text body to a URL as a POST, returning no response.
 */
package uk.co.quarator.smpan.monitoring.sumologic;

public interface NetworkClient {
    void post(String body, String url);
}
