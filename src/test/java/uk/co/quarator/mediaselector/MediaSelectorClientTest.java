package uk.co.quarator.mediaselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory;
import com.pelberix.bbcextrasmp.utils.DeviceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import localmediaselector.LocalMediaSelector;
import uk.co.quarator.mediaselector.models.BBCMediaItem;
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorMalformedError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNetworkError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNoItemFoundError;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfigurationBuilder;

/**
 * The media selector client as SmpSetup gets it from MediaSelectorClientFactory, against the local
 * media selector (phone media set: bitrates up to 1500).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectorClientTest {
    private static final BBCMediaItemConnection.Filter PLAYABLE = c -> "dash".equals(c.getTransportFormat()) || "plain".equals(c.getTransportFormat());

    private LocalMediaSelector server;

    @Before
    public void startServer() throws Exception {
        server = LocalMediaSelector.start();
        point(server.baseUrl(), server.secureBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void point(String base, String secure) {
        MediaSelectorClientFactory.configMediaSelectorClient(base, secure);
    }

    private static Answer request(MediaSelectorRequestConfigurationBuilder builder) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        DeviceUtils.compute(context);
        Answer answer = new Answer();
        MediaSelectorClientFactory.getMediaSelectorClient(context).requestMediaForRequestConfiguration(builder.build(), answer);
        for (int i = 0; i < 1000 && answer.thread == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        assertSame("answered on the main thread", Thread.currentThread(), answer.thread);
        return answer;
    }

    private static MediaSelectorRequestConfigurationBuilder vpid(String vpid) {
        return new MediaSelectorRequestConfigurationBuilder(Vpid.fromString(vpid));
    }

    @Test
    public void plainRequestAnswersTheMediaForTheVpidAndMediaSet() throws Exception {
        Answer answer = request(vpid("p0000001"));

        assertNull(answer.error);
        assertTrue(answer.response.hasMedia());
        assertEquals(1500, answer.response.itemForHighestBitrateSatisfying(PLAYABLE).getBitrate());
    }

    @Test
    public void samlRequestGoesToTheSecureBaseWithTokenAndCeiling() throws Exception {
        Answer answer = request(vpid("p0000001").withCeiling("700").withSamlToken("local-saml-token"));
        assertEquals(700, answer.response.itemForHighestBitrateSatisfying(PLAYABLE).getBitrate());

        Answer refused = request(vpid("p0000001").withCeiling("700").withSamlToken("stolen"));
        assertEquals(401, ((MediaSelectorNetworkError) refused.error).getHttpCode());
    }

    @Test
    public void responseGivesBestItemCaptionsAndConnectionsInFormatOrderUntilExhausted() throws Exception {
        MediaSelectorResponse response = request(vpid("p0000001")).response;
        BBCMediaItem item = response.itemForHighestBitrateSatisfying(PLAYABLE);
        assertTrue(response.itemForCaptions().getConnections().get(0).getUrl().endsWith("/cdn-a/media/p0000001.ttml"));

        item.sortConnectionsByTransferFormat(new String[]{"dash", "plain"});
        List<String> seen = new ArrayList<>();
        Connections callback = new Connections();
        item.getConnection(callback);
        for (int i = 0; i < 4; i++) {
            item.failover(callback);
        }
        assertEquals(List.of("dash cdn-a", "dash cdn-b", "plain cdn-a", "plain cdn-b"), callback.resolved);
        assertTrue(callback.exhausted);
        assertTrue(item.getConnections().get(0).getUrl().endsWith("/cdn-a/media/p0000001.mpd"));
    }

    @Test
    public void unknownTransferFormatsAreFilteredOut() throws Exception {
        MediaSelectorResponse mixed = request(vpid("p0000002")).response;
        BBCMediaItem item = mixed.itemForHighestBitrateSatisfying(PLAYABLE);
        item.sortConnectionsByTransferFormat(new String[]{"dash", "plain"});
        assertEquals(2, item.getConnections().size());
        assertEquals("plain", item.getConnections().get(0).getTransportFormat());

        MediaSelectorResponse hlsOnly = request(vpid("p0000003")).response;
        assertTrue(hlsOnly.hasMedia());
        assertFalse(hlsOnly.hasConnectionSatisfying(PLAYABLE));
    }

    @Test
    public void errorsComeBackAsTheirMediaSelectorErrors() throws Exception {
        assertTrue(request(vpid("p9999999")).error instanceof MediaSelectorNoItemFoundError);

        HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>busy</html>".getBytes());
            exchange.close();
        });
        garbage.start();
        String base = "http://" + garbage.getAddress().getAddress().getHostAddress() + ":" + garbage.getAddress().getPort();
        point(base + LocalMediaSelector.SELECT_PATH, base + LocalMediaSelector.SECURE_SELECT_PATH);
        assertTrue(request(vpid("p0000001")).error instanceof MediaSelectorMalformedError);

        garbage.stop(0);
        assertEquals(0, ((MediaSelectorNetworkError) request(vpid("p0000001")).error).getHttpCode());
    }

    private static class Answer implements MediaSelectorResponseCallback {
        volatile Thread thread;
        MediaSelectorResponse response;
        MediaSelectorError error;

        @Override
        public void onSuccess(MediaSelectorResponse response) {
            this.response = response;
            thread = Thread.currentThread();
        }

        @Override
        public void onError(MediaSelectorError error) {
            this.error = error;
            thread = Thread.currentThread();
        }
    }

    private static class Connections implements BBCMediaItem.ConnectionCallback {
        final List<String> resolved = new ArrayList<>();
        boolean exhausted;

        @Override
        public void connectionResolved(BBCMediaItemConnection connection) {
            resolved.add(connection.getTransportFormat() + " " + connection.getSupplier());
        }

        @Override
        public void connectionsExhausted() {
            exhausted = true;
        }
    }
}
