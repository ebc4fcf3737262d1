/*
 * Sends typed requests either asynchronously, answering through success or error callbacks and
 * returning a cancellable task, or synchronously through makeRequest, which returns a result
 * object instead.
 */
package uk.co.quarator.httpclient;

import uk.co.quarator.httpclient.request.BBCHttpRequest;

public interface BBCHttpClient {
    <RESPONSE_TYPE> BBCHttpTask sendRequest(BBCHttpRequest<RESPONSE_TYPE> request,
                                            SuccessCallback<RESPONSE_TYPE> successCallback,
                                            ErrorCallback errorCallback);

    <RESPONSE_TYPE> BBCHttpClientResult<RESPONSE_TYPE> makeRequest(BBCHttpRequest<RESPONSE_TYPE> request);

    interface SuccessCallback<RESPONSE_TYPE> {
        void success(BBCHttpResponse<RESPONSE_TYPE> response);
    }

    interface ErrorCallback {
        void error(BBCHttpClientError error);
    }
}
