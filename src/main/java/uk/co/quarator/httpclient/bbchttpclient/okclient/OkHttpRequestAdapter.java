/*
 * Turns a library request into an OkHttp Request. Callers can first check canHandleRequestMethod
 * and isValidUrl, and then adaptRequest copies the headers and sets the User-Agent, the method and
 * the cache policy in turn. Only GET, POST and DELETE are mapped to OkHttp methods.
 */
package uk.co.quarator.httpclient.bbchttpclient.okclient;

import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import uk.co.quarator.httpclient.request.BBCHttpRequest;
import uk.co.quarator.httpclient.useragent.UserAgent;

class OkHttpRequestAdapter {

    private static final String USER_AGENT_HEADER = "User-Agent";
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("application/text; charset=utf-8");

    private final BBCHttpRequest<?> request;
    /**
     * Fallback agent, used only when the request carries no user agent of its own.
     */
    private UserAgent userAgent;

    OkHttpRequestAdapter(BBCHttpRequest<?> request, UserAgent userAgent) {
        this.request = request;
        this.userAgent = userAgent;
    }

    /**
     * Accepts exactly the three methods that setRequestMethod maps. Any other value, including
     * lower-case "get", returns false.
     */
    boolean canHandleRequestMethod() {
        switch (request.method) {
            case "GET":
            case "POST":
            case "DELETE":
                return true;
            default:
                return false;
        }
    }

    /**
     * HttpUrl.parse gives null for text it cannot read as an http or https URL, so this tells
     * whether the url call in adaptRequest will accept the address.
     */
    boolean isValidUrl() {
        return HttpUrl.parse(request.url) != null;
    }

    Request adaptRequest() {
        Request.Builder requestBuilder = new Request.Builder().url(request.url);
        addRequestHeadersFromBuilder(requestBuilder);

        // A per-request agent takes priority over the client-wide one. addHeader appends, so a
        // User-Agent already in the headers map is sent alongside this one.
        if(request.userAgent != null) {
            addRequestHeader(requestBuilder, USER_AGENT_HEADER, request.userAgent.toString());
        } else {
            addRequestHeader(requestBuilder, USER_AGENT_HEADER, userAgent.toString());
        }

        setRequestMethod(requestBuilder);
        setCachePolicy(requestBuilder);

        return requestBuilder.build();
    }

    private void addRequestHeadersFromBuilder(Request.Builder requestBuilder) {
        if(request.headers.size() > 0) {
            for(Map.Entry<String, String> header : request.headers.entrySet()) {
                addRequestHeader(requestBuilder, header.getKey(), header.getValue());
            }
        }
    }

    private void addRequestHeader(Request.Builder requestBuilder, String key, String value) {
        requestBuilder.addHeader(
                key, value
        );
    }

    private void setRequestMethod(Request.Builder requestBuilder) {
        switch (request.method) {
            case "GET":
                requestBuilder.get();
                break;
            case "POST":
                // The body is built from the post body string with no media type. The request
                // builder refuses a POST with a null body, so one is expected here.
                RequestBody requestBody = RequestBody.create(null, request.postBody);
                requestBuilder.post(requestBody);
                break;
            case "DELETE":
                requestBuilder.delete();
                break;
        }
    }

    // 1 forces the network, 2 forces the cache; other values leave the default behaviour
    private void setCachePolicy(Request.Builder requestBuilder) {
        // Any other value, such as the builder's default 0, adds no cache control and leaves
        // OkHttp's normal caching in place.
        switch (request.cachePolicy) {
            case 1:
                requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                break;
            case 2:
                requestBuilder.cacheControl(CacheControl.FORCE_CACHE);
                break;
        }
    }
}
