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
        final Object[] got = new Object[2];
        final CountDownLatch done = new CountDownLatch(2);
        BBCHttpClient.ErrorCallback failOnError = error -> done.countDown();

        client.sendRequest(BBCHttpRequestBuilder.to(server.origin() + "/cdn-a/media/p0000001.ttml").withProcessor(new StringResponseProcessor()).build(),
                response -> {
                    got[0] = response;
                    done.countDown();
                }, failOnError);
        client.sendRequest(BBCHttpRequestBuilder.to(server.origin() + "/cdn-a/media/missing.ttml").build(),
                response -> done.countDown(),
                error -> {
                    got[1] = error;
                    done.countDown();
                });

        assertTrue(done.await(10, TimeUnit.SECONDS));
        BBCHttpResponse<String> captions = (BBCHttpResponse<String>) got[0];
        assertEquals(200, captions.responseCode);
        assertTrue(captions.responseData.contains("<tt "));
        BBCHttpClientError notFound = (BBCHttpClientError) got[1];
        assertEquals(1070, notFound.code);
        assertEquals(404, notFound.response.responseCode);
    }
}
