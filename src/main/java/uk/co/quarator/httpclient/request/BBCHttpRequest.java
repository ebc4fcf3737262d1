/*
 * Holds one HTTP call's settings in public final fields: the target, method, headers, body, user
 * agent, timeout, cache policy, accepted status codes, decorators, and the processor chain that
 * shapes the response. Instances come from the request builder through the package-private
 * constructor, and equals and hashCode cover every field.
 */
package uk.co.quarator.httpclient.request;

import java.util.List;
import java.util.Map;

import uk.co.quarator.httpclient.processors.BBCHttpResponseProcessorChain;
import uk.co.quarator.httpclient.useragent.UserAgent;

public final class BBCHttpRequest<RESPONSE_TYPE> {
    /**
     * Zero marks the timeout as unset, and hasTimeout counts only values above it.
     */
    public static final long TIMEOUT_NOT_SET = 0L;
    public final String url;
    public final String method;
    public final Map<String, String> headers;
    /**
     * May be null, in which case the OkHttp adapter falls back to the client's agent.
     */
    public final UserAgent userAgent;
    public final String postBody;
    public final List<BBCHttpRequestDecorator> decorators;
    /**
     * Integer code that the OkHttp adapter maps to a CacheControl. The builder defaults it to 0,
     * which maps to none.
     */
    public final int cachePolicy;
    /**
     * Held in milliseconds, as converted by the builder's withTimeout.
     */
    public final long timeout;
    public final List<Integer> validStatusCodes;
    /**
     * Declared with a wildcard, so RESPONSE_TYPE is not checked against this chain's output type.
     */
    public final BBCHttpResponseProcessorChain<?> responseProcessorChain;

    BBCHttpRequest(String url,
                   Map<String, String> headers,
                   String method,
                   String postBody,
                   List<BBCHttpRequestDecorator> decorators,
                   long timeout,
                   BBCHttpResponseProcessorChain<?> responseProcessorChain,
                   UserAgent userAgent,
                   List<Integer> validStatusCodes,
                   int cachePolicy
    ) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.userAgent = userAgent;
        this.postBody = postBody;
        this.decorators = decorators;
        this.cachePolicy = cachePolicy;
        this.timeout = timeout;
        this.validStatusCodes = validStatusCodes;
        this.responseProcessorChain = responseProcessorChain;
    }

    /**
     * For example, 5000 gives true, while 0 and -1 both give false.
     */
    public boolean hasTimeout() {
        return this.timeout > TIMEOUT_NOT_SET;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BBCHttpRequest<?> that = (BBCHttpRequest<?>) o;

        // Primitives are compared first, then each reference field null-safely. The type parameter
        // is erased, so requests typed differently but with equal fields are equal.
        if (timeout != that.timeout) return false;
        if (cachePolicy != that.cachePolicy) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (headers != null ? !headers.equals(that.headers) : that.headers != null) return false;
        if (method != null ? !method.equals(that.method) : that.method != null) return false;
        if (postBody != null ? !postBody.equals(that.postBody) : that.postBody != null) return false;
        if (userAgent != null ? !userAgent.equals(that.userAgent) : that.userAgent != null) return false;
        if (validStatusCodes != null ? !validStatusCodes.equals(that.validStatusCodes) : that.validStatusCodes != null)
            return false;
        if (decorators != null ? !decorators.equals(that.decorators) : that.decorators != null) return false;
        return responseProcessorChain != null ? responseProcessorChain.equals(that.responseProcessorChain) : that.responseProcessorChain == null;

    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier mix over the same fields that equals compares, so equal
        // requests get equal hashes. The long timeout is folded into an int by XORing its high and
        // low halves.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (headers != null ? headers.hashCode() : 0);
        result = 31 * result + (method != null ? method.hashCode() : 0);
        result = 31 * result + (postBody != null ? postBody.hashCode() : 0);
        result = 31 * result + (int) (timeout ^ (timeout >>> 32));
        result = 31 * result + (userAgent != null ? userAgent.hashCode() : 0);
        result = 31 * result + (validStatusCodes != null ? validStatusCodes.hashCode() : 0);
        result = 31 * result + cachePolicy;
        result = 31 * result + (decorators != null ? decorators.hashCode() : 0);
        result = 31 * result + (responseProcessorChain != null ? responseProcessorChain.hashCode() : 0);
        return result;
    }
}
