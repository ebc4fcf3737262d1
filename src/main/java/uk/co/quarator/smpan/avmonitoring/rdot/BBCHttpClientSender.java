/*
 * Sends a fire-and-forget HTTP GET-style request to a URL through a BBCHttpClient. send wraps the
 * URL in a request. sendRequest logs it through the logger, then asks the factory for a fresh
 * client and sends it. The success and error callbacks both do nothing, so the caller never learns
 * the outcome.
 */
package uk.co.quarator.smpan.avmonitoring.rdot;

import java.net.URL;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;
import uk.co.quarator.smpan.logging.Logger;

public class BBCHttpClientSender implements Sender {

    private final BBCHttpClientFactory bbcHttpClientFactory;
    private final Logger logger;

    public BBCHttpClientSender(BBCHttpClientFactory bbcHttpClientFactory) {
        // With no logger given, Logger.NULL is used, so logging calls still have a target.
        this(bbcHttpClientFactory, Logger.NULL);
    }

    public BBCHttpClientSender(BBCHttpClientFactory bbcHttpClientFactory, Logger logger) {
        this.bbcHttpClientFactory = bbcHttpClientFactory;
        this.logger = logger;
    }

    @Override
    public void send(URL url) {
        sendRequest(BBCHttpRequestBuilder.to(url.toString()).build());
    }

    private void sendRequest(BBCHttpRequest<?> httpRequest) {
        HTTPRequestLogMessage httpRequestLogMessage = new HTTPRequestLogMessage(httpRequest);
        // Logging happens before sending, so the URL is recorded even if the request later fails.
        logger.log(httpRequestLogMessage);
        // A new client is built for every request, and the response or error is dropped on the
        // callbacks below.
        bbcHttpClientFactory.build().sendRequest(httpRequest, new BBCHttpClient.SuccessCallback() {
            @Override
            public void success(BBCHttpResponse bbcHttpResponse) {
                // success
            }
        }, new BBCHttpClient.ErrorCallback() {
            @Override
            public void error(BBCHttpClientError bbcHttpClientError) {
                // no need for action
            }
        });
    }

    private static class HTTPRequestLogMessage implements Logger.LogMessage {

        private final BBCHttpRequest<?> httpRequest;

        HTTPRequestLogMessage(BBCHttpRequest<?> httpRequest) {
            this.httpRequest = httpRequest;
        }

        @Override
        public String createLogMessage() {
            // The log text is the request's url field prefixed with "RDot: ".
            return "RDot: " + httpRequest.url;
        }

    }

}
