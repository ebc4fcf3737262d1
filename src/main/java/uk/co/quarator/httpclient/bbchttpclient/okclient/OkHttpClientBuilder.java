package uk.co.quarator.httpclient.bbchttpclient.okclient;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.bbchttpclient.BBCHttpClientBuilder;
import uk.co.quarator.httpclient.bbchttpclient.CookieStorage;
import uk.co.quarator.httpclient.request.BBCHttpRequestDecorator;
import uk.co.quarator.httpclient.threading.ExecutorWorker;
import uk.co.quarator.httpclient.threading.Worker;
import uk.co.quarator.httpclient.useragent.UserAgent;

/**
 * This class implements a {@link BBCHttpClient} builder which is used to create an {@link OKClientNetworking} instance
 * for performing HTTP requests.
 */
public class OkHttpClientBuilder implements BBCHttpClientBuilder {
    /**
     * 30 seconds; like every timeout in this builder it is held in milliseconds.
     */
    private static final long DEFAULT_TIMEOUT_MILLISECONDS = 30_000L;
    private static final String CACHE_CONFIG_ERROR = "Cache directory conflicts with the supplied client.  Please supply an alternative (current directory: %s)";

    private final OkHttpClient.Builder clientBuilder;
    private UserAgent userAgent;
    private long timeout;
    private List<Integer> validStatusCodes;
    private List<BBCHttpRequestDecorator> decorators = new ArrayList<>();
    private Worker requestWorker;
    private Worker responseWorker;
    private File cacheDirectory;
    /**
     * This is the directory of the supplied client's own cache, if it has one. build() refuses to
     * reuse it, so two caches never write to the same directory.
     */
    private File cacheDirectoryToAvoid;
    private CookieStorage cookieStorage;

    /**
     * Constructor which must be provided with an {@link OkHttpClient} and a {@link Context} to create an {@link OKClientNetworking} instance
     * The user agent will default to "HTTPClient/4.0.0" with the build info comment
     * The workers used to send requests and process responses will default to {@link ExecutorWorker#defaultWorker()}
     *
     * @param context The Android context used to resolve the cache directory and cookie storage for the application
     * @param client  The implementation of an {@link OkHttpClient} that will be reused
     */
    public OkHttpClientBuilder(Context context, OkHttpClient client) {
        // The supplied client's settings carry over to this builder. Changes made in build() go to
        // the builder and do not touch that client.
        this.clientBuilder = client.newBuilder();
        this.userAgent = new UserAgent("HTTPClient", "4.0.0").comment(UserAgent.BUILD_INFO);
        this.timeout = DEFAULT_TIMEOUT_MILLISECONDS;
        this.requestWorker = ExecutorWorker.defaultWorker();
        this.responseWorker = ExecutorWorker.defaultWorker();
        this.cacheDirectory = new File(context.getCacheDir(), "okhttp");
        this.cookieStorage = new AndroidWebKitCookieStorage(context);
        // A client without a cache leaves cacheDirectoryToAvoid null, and File.equals(null) is
        // false, so the check in build() then always passes.
        if (client.cache() != null) {
            this.cacheDirectoryToAvoid = client.cache().directory();
        }
    }

    /**
     * Constructor which must be provided with a {@link Context} to create an {@link OKClientNetworking} instance
     * The user agent will default to "HTTPClient/4.0.0" with the build info comment
     * The workers used to send requests and process responses will default to {@link ExecutorWorker#defaultWorker()}
     *
     * @param context The Android context used to resolve the cache directory and cookie storage for the application
     */
    public OkHttpClientBuilder(Context context) {
        this(context, new OkHttpClient());
    }

    /**
     * Sets the UserAgent that will be used in the request headers for all requests.
     * The HTTPClient product and build info comment are appended to it.
     *
     * @param userAgent The base UserAgent
     * @return The current OkHttpClientBuilder
     */
    @Override
    public BBCHttpClientBuilder withUserAgent(UserAgent userAgent) {
        // The caller's agent comes first, then HTTPClient/4.0.0 and the build info comment are
        // appended.
        this.userAgent = new UserAgent(userAgent)
                .product("HTTPClient", "4.0.0")
                .comment(UserAgent.BUILD_INFO);

        return this;
    }

    /**
     * Sets the worker to use to send requests
     *
     * @param requestWorker A worker instance used to defer requests
     * @return The current OkHttpClientBuilder
     */
    @Override
    public BBCHttpClientBuilder withRequestWorker(Worker requestWorker) {
        this.requestWorker = requestWorker;
        return this;
    }

    /**
     * Sets the timeout used for requests
     *
     * @param timeout The timeout value
     * @param timeoutUnits The units for the timeout value
     * @return The current OkHttpClientBuilder
     */
    @Override
    public BBCHttpClientBuilder withTimeout(long timeout, TimeUnit timeoutUnits) {
        // The value is converted to milliseconds. For example, 2 MINUTES becomes 120000, and
        // anything under 1 ms truncates to 0.
        this.timeout = timeoutUnits.toMillis(timeout);
        return this;
    }

    /**
     * Sets the list of response status codes that must be returned to allow the request to succeed
     *
     * @param validStatusCodes The list of valid status codes
     * @return The current OkHttpClientBuilder
     */
    @Override
    public BBCHttpClientBuilder withValidResponseStatusCodes(List<Integer> validStatusCodes) {
        this.validStatusCodes = validStatusCodes;
        return this;
    }

    /**
     * Sets the worker to process the responses
     *
     * @param responseWorker A worker thread instance used to defer responses
     * @return The current OkHttpClientBuilder
     */
    @Override
    public BBCHttpClientBuilder withResponseWorker(Worker responseWorker) {
        this.responseWorker = responseWorker;
        return this;
    }

    /**
     * Sets the directory to be used for caching responses to provide a disk-based cache
     *
     * @param cacheDirectory The directory supplied should be an empty directory and relevant exclusively to this OKClientNetworking
     *                       to avoid the risk of it being unexpectedly overwritten.
     * @return The current OkHttpClientBuilder
     */
    @Override
    public BBCHttpClientBuilder withCacheDirectory(File cacheDirectory) {
        this.cacheDirectory = cacheDirectory;
        return this;
    }

    @Override
    public BBCHttpClientBuilder withDecorators(BBCHttpRequestDecorator... decorator) {
        // Decorators accumulate, so repeated calls append to the list rather than replacing it.
        decorators.addAll(Arrays.asList(decorator));
        return this;
    }

    @Override
    public BBCHttpClientBuilder withCookieStorage(CookieStorage cookieStorage) {
        this.cookieStorage = cookieStorage;
        return this;
    }

    /**
     * Finish the configuration currently set on the builder and build an {@link OKClientNetworking} instance ready for use for HTTP requests
     *
     * @return An instance of {@link OKClientNetworking} which is ready for use to make a HTTP request
     */
    @Override
    public BBCHttpClient build() {
        // File.equals compares path strings, so the same directory written another way is not
        // caught. A null cache directory throws NullPointerException here.
        if(cacheDirectory.equals(cacheDirectoryToAvoid)) {
            throw new RuntimeException(String.format(CACHE_CONFIG_ERROR, cacheDirectory.getPath()));
        }
        // OkHttp's own timeouts are set to 0, meaning no limit, and the configured timeout goes to
        // OKClientNetworking instead. The cache size limit is Integer.MAX_VALUE bytes, about 2
        // GiB.
        return new OKClientNetworking(
            clientBuilder.connectTimeout(0, TimeUnit.MILLISECONDS)
                    .readTimeout(0, TimeUnit.MILLISECONDS)
                    .writeTimeout(0, TimeUnit.MILLISECONDS)
                    .cache(new Cache(cacheDirectory, Integer.MAX_VALUE))
                    .cookieJar(new BBCHttpCookieJar(cookieStorage))
                    .build(),
            userAgent,
            decorators,
            requestWorker,
            responseWorker,
            timeout,
            validStatusCodes);
    }
}
