/*
 * Collects request settings through chained with-calls, and build turns them into a request. A
 * builder starts either from to(url), with GET, no timeout, cache policy 0 and an empty processor
 * chain, or from fromRequest, which takes over an existing request's settings. Adding a processor
 * or a chain returns a new builder typed by the new output, carrying the current settings across.
 * Headers, decorators and the processor list are held by reference, so builders and requests made
 * from one another can share them.
 */
package uk.co.quarator.httpclient.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessor;
import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessorChain;
import uk.co.quarator.httpclient.useragent.UserAgent;

public final class BBCHttpRequestBuilder<INPUT> {
    private String url;
    private Map<String, String> headers;
    private String method;
    private String postBody;
    private long timeout;
    private UserAgent userAgent;
    private List<Integer> validStatusCode;
    private int cachePolicy;
    private List<BBCHttpRequestDecorator> decorators;
    private List<BBCHttpResponseProcessor<?, ?>> responseProcessors;
    private BBCHttpResponseProcessorChain<?> responseProcessorChain;

    private BBCHttpRequestBuilder(String url) {
        this.headers = new HashMap<>();
        this.method = "GET";
        this.timeout = BBCHttpRequest.TIMEOUT_NOT_SET;
        this.responseProcessors = new ArrayList<>();
        this.responseProcessorChain = new BBCHttpResponseProcessorChain<>(this.responseProcessors);
        this.cachePolicy = 0;
        this.decorators = new ArrayList<>();
        this.url = url;
    }

    private BBCHttpRequestBuilder(BBCHttpRequest<INPUT> inputRequest) {
        this.url = inputRequest.url;
        this.headers = new HashMap<>();
        // Copied into a fresh map because the request holds an unmodifiable map, and withHeader
        // would otherwise throw when it tries to change it.
        this.headers.putAll(inputRequest.headers);
        this.method = inputRequest.method;
        this.postBody = inputRequest.postBody;
        this.timeout = inputRequest.timeout;
        // The chain and the decorators list are taken from the source request by reference, so
        // appending processors or decorators here also changes them in that request.
        this.responseProcessorChain = inputRequest.responseProcessorChain;
        this.userAgent = inputRequest.userAgent;
        this.validStatusCode = inputRequest.validStatusCodes;
        this.cachePolicy = inputRequest.cachePolicy;
        this.decorators = inputRequest.decorators;
    }

    /**
     * Retypes a builder after a processor change. Every setting, including the headers map and the
     * decorators list, is carried over by reference, so the old and new builders share them.
     */
    private <OUTPUT> BBCHttpRequestBuilder(BBCHttpRequestBuilder<?> inputbbcHttpRequestBuilder,
                                           BBCHttpResponseProcessorChain<OUTPUT> inputResponseProcessorChain
    ) {
        this.url = inputbbcHttpRequestBuilder.url;
        this.headers = inputbbcHttpRequestBuilder.headers;
        this.method = inputbbcHttpRequestBuilder.method;
        this.postBody = inputbbcHttpRequestBuilder.postBody;
        this.timeout = inputbbcHttpRequestBuilder.timeout;
        this.responseProcessorChain = inputResponseProcessorChain;
        this.userAgent = inputbbcHttpRequestBuilder.userAgent;
        this.validStatusCode = inputbbcHttpRequestBuilder.validStatusCode;
        this.cachePolicy = inputbbcHttpRequestBuilder.cachePolicy;
        this.decorators = inputbbcHttpRequestBuilder.decorators;

    }

    public static <INPUT_TYPE> BBCHttpRequestBuilder<INPUT_TYPE> fromRequest(BBCHttpRequest<INPUT_TYPE> request) {
        return new BBCHttpRequestBuilder<>(request);
    }

    /**
     * Rejects a null URL up front. The builder is typed byte[] because an empty chain returns the
     * response bytes unchanged.
     */
    public static BBCHttpRequestBuilder<byte[]> to(String url) {
        if (url == null) {
            throw new java.lang.IllegalArgumentException("Url cannot be null!");
        }
        return new BBCHttpRequestBuilder<>(url);
    }

    public BBCHttpRequestBuilder<INPUT> withUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * Merges the given headers into the current ones, and an entry whose name already exists
     * replaces the earlier value.
     */
    public BBCHttpRequestBuilder<INPUT> withHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withMethod(String method) {
        this.method = method;
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withPostBody(String postBody) {
        this.postBody = postBody;
        return this;
    }

    /**
     * Gives the request-level agent the same HTTPClient product and build comment that the client
     * builder adds. The adapter then uses it instead of the client's agent for this request.
     */
    public BBCHttpRequestBuilder<INPUT> withUserAgent(UserAgent userAgent) {
        this.userAgent = new UserAgent(userAgent)
                .product("HTTPClient", "4.0.0")
                .comment(UserAgent.BUILD_INFO);
        return this;
    }

    public BBCHttpRequest<INPUT> build() {
        // A POST with no body fails here rather than when it is sent. Other methods may carry or
        // omit a body, and the method is expected to be non-null.
        if (this.method.equals("POST") && postBody == null) {
            throw new java.lang.IllegalStateException("Body must be set on POST request!");
        }
        // The unmodifiable wrapper is a view of this builder's map, so header changes made through
        // this builder after build still show in the built request.
        return new BBCHttpRequest<>(this.url,
                Collections.unmodifiableMap(this.headers),
                this.method,
                this.postBody,
                this.decorators,
                this.timeout,
                this.responseProcessorChain,
                this.userAgent,
                this.validStatusCode,
                this.cachePolicy
        );
    }

    public BBCHttpRequestBuilder<INPUT> withHeader(String header, String value) {
        this.headers.put(header, value);
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withTimeout(long timeout, TimeUnit timeoutTimeUnit) {
        // Stored in milliseconds: for example, (5, SECONDS) becomes 5000, and any (0, unit) leaves
        // the request without a timeout.
        this.timeout = timeoutTimeUnit.toMillis(timeout);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <OUTPUT> BBCHttpRequestBuilder<OUTPUT> withProcessorChain(BBCHttpResponseProcessorChain<OUTPUT> inputResponseProcessorChain) {
        List<BBCHttpResponseProcessor<?, ?>> originalResponseProcessorChainList = this.responseProcessorChain.responseProcessors;
        List<BBCHttpResponseProcessor<?, ?>> inputResponseProcessorChainList = inputResponseProcessorChain.responseProcessors;
        // The given chain's processors are appended in place to the current list, so they run
        // after any processors already added, and this builder keeps sharing that list.
        originalResponseProcessorChainList.addAll(inputResponseProcessorChainList);
        BBCHttpResponseProcessorChain<OUTPUT> newResponseProcessorChain =
                new BBCHttpResponseProcessorChain<>(originalResponseProcessorChainList);
        // The returned builder is typed by the given chain's OUTPUT, which relies on that chain
        // taking in what the current chain produces.
        return new BBCHttpRequestBuilder<>(this, newResponseProcessorChain);
    }

    @SuppressWarnings("unchecked")
    public <INPUT, OUTPUT> BBCHttpRequestBuilder<OUTPUT> withProcessor(BBCHttpResponseProcessor<INPUT, OUTPUT> responseProcessor) {
        List<BBCHttpResponseProcessor<?, ?>> responseProcessorChainList = this.responseProcessorChain.responseProcessors;
        // Appends in place, and the new chain wraps that same list, so this builder and the
        // returned one see the same processors.
        responseProcessorChainList.add(responseProcessor);
        BBCHttpResponseProcessorChain<OUTPUT> newResponseProcessorChain =
                new BBCHttpResponseProcessorChain<>(responseProcessorChainList);
        // For example, to(url).withProcessor(new StringResponseProcessor()) gives a String-typed
        // builder whose chain turns the bytes into a String.
        return new BBCHttpRequestBuilder<>(this, newResponseProcessorChain);
    }

    public BBCHttpRequestBuilder<INPUT> withValidStatusCodes(List<Integer> validStatusCode) {
        // Stored by reference rather than copied.
        this.validStatusCode = validStatusCode;
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withCachePolicy(int cachePolicy) {
        this.cachePolicy = cachePolicy;
        return this;
    }

    public BBCHttpRequestBuilder<INPUT> withDecorators(BBCHttpRequestDecorator... decorators) {
        // Adds to any decorators already present, keeping call order, and the list may be shared
        // with a source request or a sibling builder.
        this.decorators.addAll(Arrays.asList(decorators));
        return this;
    }
}
