/*
 * Sends requests over OkHttp in one of two ways. It can run them asynchronously on a request
 * worker and report through callbacks bound to a response worker, or run them synchronously and
 * return a result. Both paths use performRequest. That method applies decorators, checks the URL
 * and method through an adapter, and runs the OkHttp call on a shared cached pool with a timeout.
 * It then processes the body and maps status codes and exceptions to numbered client errors.
 * Per-request decorators, valid status codes and timeout take precedence over the client-wide
 * values given to the constructor.
 */
package uk.co.quarator.httpclient.bbchttpclient.okclient;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.BBCHttpClientError;
import uk.co.quarator.httpclient.BBCHttpClientResult;
import uk.co.quarator.httpclient.BBCHttpResponse;
import uk.co.quarator.httpclient.BBCHttpTask;
import uk.co.quarator.httpclient.bbchttpclient.BBCHttpClientNetworkTask;
import uk.co.quarator.httpclient.bbchttpclient.Cancelable;
import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor;
import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.request.BBCHttpRequestDecorator;
import uk.co.quarator.httpclient.threading.Worker;
import uk.co.quarator.httpclient.useragent.UserAgent;

class OKClientNetworking implements BBCHttpClient {

    private final UserAgent userAgent;
    private final List<BBCHttpRequestDecorator> decorators;
    private final Worker requestWorker;
    private final Worker responseWorker;
    private final long clientTimeout;
    private final List<Integer> validStatusCodes;
    private final OkHttpClient client;
    /**
     * Static, so all instances share it. Each in-flight call takes a pool thread, which lets the
     * calling thread wait on the future with a timeout.
     */
    private static final ExecutorService requestThreadpool = Executors.newCachedThreadPool();

    OKClientNetworking(OkHttpClient client,
                       UserAgent userAgent,
                       List<BBCHttpRequestDecorator> decorators,
                       Worker requestWorker,
                       Worker responseWorker,
                       long timeout,
                       List<Integer> validStatusCodes) {
        this.userAgent = userAgent;
        this.decorators = decorators;
        this.requestWorker = requestWorker;
        this.responseWorker = responseWorker;
        this.clientTimeout = timeout;
        this.validStatusCodes = validStatusCodes;
        this.client = client;
    }

    @Override
    public <RESPONSE_TYPE> BBCHttpTask sendRequest(final BBCHttpRequest<RESPONSE_TYPE> request,
                                                   final SuccessCallback<RESPONSE_TYPE> inputSuccessCallback,
                                                   final ErrorCallback inputErrorCallback) {

        final BBCHttpClientNetworkTask task = new BBCHttpClientNetworkTask();
        // The caller's callbacks are wrapped together with responseWorker before the task is
        // scheduled.
        final ErrorCallback errorCallback = new WorkerBoundErrorCallback(inputErrorCallback, responseWorker);
        final SuccessCallback<RESPONSE_TYPE> successCallback = new WorkerBoundSuccessCallback<>(inputSuccessCallback, responseWorker);

        requestWorker.performTask(new Runnable() {
            @Override
            public void run() {
                BBCHttpClientResult<RESPONSE_TYPE> result = performRequest(request, task);
                // A cancelled task gets no callback at all, not even the 1080 failure that
                // performRequest builds.
                if (!task.isCancelled()) {
                    switch (result.getType()) {
                        case SUCCESS:
                            successCallback.success(result.getResponse());
                            break;
                        case FAILURE:
                            errorCallback.error(result.getError());
                            break;
                    }
                }
            }
        });

        return task;
    }

    /**
     * Synchronous callers have no task to cancel, so this never reports cancelled and code 1080
     * cannot occur on that path.
     */
    Cancelable neverCancelSynchronousRequests = new Cancelable() {
        @Override
        public boolean isCancelled() {
            return false;
        }
    };

    @Override
    public <RESPONSE_TYPE> BBCHttpClientResult<RESPONSE_TYPE> makeRequest(BBCHttpRequest<RESPONSE_TYPE> request) {
        return performRequest(request, neverCancelSynchronousRequests);
    }

    private <RESPONSE_TYPE> BBCHttpClientResult<RESPONSE_TYPE> performRequest(BBCHttpRequest<RESPONSE_TYPE> request, Cancelable cancelable) {
        BBCHttpClientResult<RESPONSE_TYPE> result;
        ResponseCallable responseCallable = null;
        Response response = null;
        try {
            // Decorators run first, so the URL and method checks below see the decorated request.
            request = applyDecoratorsToRequest(request);

            OkHttpRequestAdapter okHttpRequestAdapter = new OkHttpRequestAdapter(request, userAgent);
            if (!okHttpRequestAdapter.isValidUrl()) {
                // The URL and method checks fail fast with 1050 and 1051 before any network work.
                BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1050, request.url + " is not valid");
                result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
            } else

            if (!okHttpRequestAdapter.canHandleRequestMethod()) {
                BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1051, "Unknown Request Method");
                result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
            } else {
                List<Integer> statusCodesThatHaveBeenOverridden = null;
                // The request's list replaces the client's. If both are null, isSuccessfulRequest
                // falls back to OkHttp's 2xx check.
                if (request.validStatusCodes != null) {
                    statusCodesThatHaveBeenOverridden = request.validStatusCodes;
                } else {
                    statusCodesThatHaveBeenOverridden = this.validStatusCodes;
                }
                responseCallable = new ResponseCallable(client, okHttpRequestAdapter.adaptRequest());
                Future<Response> futureResponse = requestThreadpool.submit(responseCallable);
                // Blocks for at most the timeout, in milliseconds. For example, with no request
                // timeout and a clientTimeout of 10000, it waits up to ten seconds and then throws
                // TimeoutException, which becomes 1060. The limit covers only the wait for the
                // Response; the body read below is not bounded by it.
                response = futureResponse.get(getTimeout(request), TimeUnit.MILLISECONDS);

                // The whole body is read into memory, so the response processors get the complete
                // bytes.
                byte[] responseBytes = response.body().bytes();

                Object processedResponse = request.responseProcessorChain.process(responseBytes);
                // Cancellation is checked only after the body is read and processed, so a task
                // cancelled mid-flight still pays for that work.
                if (!cancelable.isCancelled()) {

                    BBCHttpResponse<RESPONSE_TYPE> httpResponse = new BBCHttpResponse<>(responseBytes,
                            response.code(),
                            convertHeaders(response.headers()),
                            processedResponse
                    );

                    // The status check comes after building httpResponse, so the 1070 error
                    // carries the body, status and headers for the caller to inspect.
                    if (!isSuccessfulRequest(response, statusCodesThatHaveBeenOverridden)) {
                        BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1070, "Invalid status code", httpResponse);
                        result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
                    } else {
                        result = BBCHttpClientResult.<RESPONSE_TYPE>success(httpResponse);
                    }
                } else {
                    result = BBCHttpClientResult.<RESPONSE_TYPE>failure(new BBCHttpClientError(1080, "Task was cancelled"));
                }
            }
        } catch (IOException e) {
            // 1010 covers I/O failures outside the pooled call, such as reading the body.
            BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1010, e.getMessage());
            result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
        } catch (BBCHttpResponseProcessor.ResponseProcessorException e) {
            BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1011, e.getMessage());
            result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
        } catch (final InterruptedException e) {
            BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1012, e.getMessage());
            result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
        } catch (final ExecutionException e) {
            // Anything thrown inside call(), including an IOException from execute, arrives
            // wrapped here and becomes 1013, not 1010.
            BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1013, e.getMessage());
            result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
        } catch(TimeoutException e) {
            // Only get throws TimeoutException, so responseCallable is set here. Cancelling aborts
            // the OkHttp call, if call() has made it yet, so it does not keep running after the
            // timeout.
            responseCallable.cancel();
            BBCHttpClientError bbcHttpClientError = new BBCHttpClientError(1060, "Request timed out");
            result = BBCHttpClientResult.<RESPONSE_TYPE>failure(bbcHttpClientError);
        }
        finally {
            if (response != null) {
                // Closing releases the OkHttp response on every path where one was obtained,
                // including failures after it arrived. The body bytes were already copied out.
                response.close();
            }
        }

        return result;
    }

    private boolean isSuccessfulRequest(Response okResponse, List<Integer> statusCodesThatHaveBeenOverridden) {
        // For example, with an override of [200, 304], a 304 succeeds and a 201 fails with 1070.
        // Without an override, any 2xx succeeds.
        return statusCodesThatHaveBeenOverridden != null ? checkValidStatusCodeFromOverride(statusCodesThatHaveBeenOverridden, okResponse.code()) : okResponse.isSuccessful();
    }

    private boolean checkValidStatusCodeFromOverride(List<Integer> statusCodesThatHaveBeenOverridden, int code) {
        return statusCodesThatHaveBeenOverridden != null && statusCodesThatHaveBeenOverridden.contains(code);
    }

    private long getTimeout(BBCHttpRequest<?> request) {
        // request.timeout is used when request.hasTimeout() is true; otherwise the client-wide
        // value applies.
        return request.hasTimeout() ? request.timeout : clientTimeout;
    }

    private static HashMap<String, String> convertHeaders(Headers headers) {
        HashMap<String, String> headersToReturn = new HashMap<>();
        Set<String> headerNames = headers.names();
        for (String header : headerNames) {
            // OkHttp's get returns the last value for a name, so a repeated header such as
            // Set-Cookie keeps only one value in the map.
            headersToReturn.put(header, headers.get(header));
        }
        return headersToReturn;
    }

    // Request-specific decorators replace the client's defaults when present
    private <RESPONSE_TYPE> BBCHttpRequest<RESPONSE_TYPE> applyDecoratorsToRequest(BBCHttpRequest<RESPONSE_TYPE> request) {
        // The decorators are applied in list order, each receiving the previous one's output. No
        // merging takes place: if the request has any decorators, none of the client's run.
        if (request.decorators.size() > 0) {
            for (BBCHttpRequestDecorator decorator : request.decorators) {
                request = decorator.decorateRequest(request);
            }
        } else {
            for (BBCHttpRequestDecorator decorator : this.decorators) {
                request = decorator.decorateRequest(request);
            }
        }
        return request;
    }

    private static class ResponseCallable implements Callable<Response>{

        private final OkHttpClient client;
        private final Request okRequest;
        /**
         * Volatile because call() writes it on a pool thread while cancel() reads it on the thread
         * that timed out.
         */
        private volatile Call call;

        private ResponseCallable(OkHttpClient client, Request request) {
            this.client = client;
            this.okRequest = request;
        }

        @Override
        public Response call() throws Exception {

            call = client.newCall(okRequest);
            return call.execute();
        }

        void cancel() {
            Call call = this.call;
            // Null when call() has not yet created the call, in which case there is nothing to
            // abort.
            if (call != null) {
                call.cancel();
            }
        }
    }
}
