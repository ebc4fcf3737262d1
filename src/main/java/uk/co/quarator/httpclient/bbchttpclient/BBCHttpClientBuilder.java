/*
 * Fluent builder for a client: user agent, request and response workers, timeout, accepted status
 * codes, cache directory, request decorators and cookie storage. Each with-method returns a
 * builder so calls chain, and build produces the configured BBCHttpClient.
 */
package uk.co.quarator.httpclient.bbchttpclient;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import uk.co.quarator.httpclient.BBCHttpClient;
import uk.co.quarator.httpclient.request.BBCHttpRequestDecorator;
import uk.co.quarator.httpclient.threading.Worker;
import uk.co.quarator.httpclient.useragent.UserAgent;

public interface BBCHttpClientBuilder {
    BBCHttpClientBuilder withUserAgent(UserAgent userAgent);

    BBCHttpClientBuilder withRequestWorker(Worker requestWorker);

    BBCHttpClientBuilder withTimeout(long timeout, TimeUnit timeoutUnits);

    BBCHttpClientBuilder withValidResponseStatusCodes(List<Integer> validStatusCodes);

    BBCHttpClientBuilder withResponseWorker(Worker responseWorker);

    BBCHttpClientBuilder withCacheDirectory(File cacheDirectory);

    BBCHttpClientBuilder withDecorators(BBCHttpRequestDecorator... decorator);

    BBCHttpClientBuilder withCookieStorage(CookieStorage cookieStorage);

    BBCHttpClient build();
}
