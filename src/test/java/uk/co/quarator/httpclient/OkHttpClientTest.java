/*
 * Exercises the HTTP client that OkHttpClientBuilder builds, against a LocalMediaSelector started
 * before each test and stopped after it. sendRequest reports asynchronously through a success
 * callback or an error callback, and the tests join those callbacks with CountDownLatch waits.
 * makeRequest returns a result directly. The cases are a processed string response next to a 404
 * that becomes a client error, a timeout that expires before OkHttp creates the call, and a stored
 * cookie string that only partly parses.
 */
package uk.co.quarator.httpclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localmediaselector.LocalMediaSelector;
import okhttp3.EventListener;
import okhttp3.OkHttpClient;
import uk.co.quarator.httpclient.bbchttpclient.CookieStorage;
import uk.co.quarator.httpclient.bbchttpclient.okclient.OkHttpClientBuilder;
import uk.co.quarator.httpclient.processors.StringResponseProcessor;
import uk.co.quarator.httpclient.request.BBCHttpRequestBuilder;

/**
 * The HTTP client as SMPBuilder builds it, sending to the local media selector's file routes.
 */
@RunWith(RobolectricTestRunner.class)
public class OkHttpClientTest {
    private LocalMediaSelector server;

    @Before
    public void startServer() throws Exception {
        server = LocalMediaSelector.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void responseOrErrorComesBackOnTheResponseWorker() throws Exception {
        BBCHttpClient client = new OkHttpClientBuilder(RuntimeEnvironment.getApplication()).build();
        // Slot 0 takes the success of the first request and slot 1 the error of the second; the
        // latch counts one callback from each request.
        final Object[] got = new Object[2];
        final CountDownLatch done = new CountDownLatch(2);
        // Counts down without recording anything, so an unexpected error on the first request
        // still releases the latch but leaves got[0] null for the later checks.
        BBCHttpClient.ErrorCallback failOnError = error -> done.countDown();

        client.sendRequest(BBCHttpRequestBuilder.to(server.origin() + "/cdn-a/media/p0000001.ttml").withProcessor(new StringResponseProcessor()).build(),
                response -> {
                    got[0] = response;
                    done.countDown();
                }, failOnError);
        // No processor is given, so the missing file's failure is examined, with its 404 response
        // still reachable through the error.
        client.sendRequest(BBCHttpRequestBuilder.to(server.origin() + "/cdn-a/media/missing.ttml").build(),
                response -> done.countDown(),
                error -> {
                    got[1] = error;
                    done.countDown();
                });

        // Bounds the wait at ten seconds; a false result means one of the callbacks never ran.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        BBCHttpResponse<String> captions = (BBCHttpResponse<String>) got[0];
        assertEquals(200, captions.responseCode);
        assertTrue(captions.responseData.contains("<tt "));
        BBCHttpClientError notFound = (BBCHttpClientError) got[1];
        assertEquals(1070, notFound.code);
        assertEquals(404, notFound.response.responseCode);
    }

    @Test
    public void aTimeoutBeforeTheCallIsMadeComesBackAsATimeoutError() throws Exception {
        // The pool thread stays inside newCall until the latch opens, so the call is not made yet
        final CountDownLatch callMade = new CountDownLatch(1);
        // OkHttp asks the event listener factory for a listener when a call is created, so
        // blocking here holds the request before any connection is opened.
        OkHttpClient slowToCall = new OkHttpClient.Builder().eventListenerFactory(call -> {
            try {
                callMade.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            return EventListener.NONE;
        }).build();
        // The 50 ms timeout runs out while the factory is still blocked, so the error has to come
        // from the client's own timeout and not from the network.
        BBCHttpClient client = new OkHttpClientBuilder(RuntimeEnvironment.getApplication(), slowToCall)
                .withTimeout(50, TimeUnit.MILLISECONDS).build();
        final BBCHttpClientError[] got = new BBCHttpClientError[1];
        final CountDownLatch done = new CountDownLatch(1);

        client.sendRequest(BBCHttpRequestBuilder.to(server.origin() + "/cdn-a/media/p0000001.ttml").build(),
                response -> done.countDown(),
                error -> {
                    got[0] = error;
                    done.countDown();
                });

        try {
            assertTrue(done.await(5, TimeUnit.SECONDS));
            assertEquals(1060, got[0].code);
        } finally {
            // Opening the latch in finally releases the blocked pool thread whether or not the
            // assertions pass.
            callMade.countDown();
        }
    }

    @Test
    public void aStoredCookieThatDoesNotParseIsLeftOut() throws Exception {
        // Writes are ignored and every url gets the same cookie text: "a=1" is a name=value pair,
        // while "flag" has no equals sign.
        BBCHttpClient client = new OkHttpClientBuilder(RuntimeEnvironment.getApplication()).withCookieStorage(new CookieStorage() {
            @Override
            public void setCookie(String url, String cookie) {
            }

            @Override
            public String getCookie(String url) {
                return "a=1; flag";
            }
        }).build();

        // makeRequest is synchronous, and with no processor the body comes back as bytes.
        BBCHttpClientResult<byte[]> result = client.makeRequest(BBCHttpRequestBuilder.to(server.origin() + "/cdn-a/media/p0000001.ttml").build());

        // Success shows that the part which did not parse was left out without failing the
        // request.
        assertEquals(BBCHttpClientResult.ResultType.SUCCESS, result.getType());
        assertEquals(200, result.getResponse().responseCode);
    }
}
