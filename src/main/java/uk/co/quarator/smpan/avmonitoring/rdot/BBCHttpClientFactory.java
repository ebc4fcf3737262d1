/*
 * Declares the single factory method that supplies a BBCHttpClient.
 */
package uk.co.quarator.smpan.avmonitoring.rdot;

import uk.co.quarator.httpclient.BBCHttpClient;

public interface BBCHttpClientFactory {
    public BBCHttpClient build();
}
