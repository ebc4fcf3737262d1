/*
 * Tests the media selector client that MediaSelectorClientFactory hands out, and the resolution of
 * a vpid into playable connections through CustomMediaContentVpid, against LocalMediaSelector.
 * Before each test the factory is pointed at the server's plain and secure bases. point also
 * redirects the factory to a server that returns HTML, or to one that has been stopped. request
 * and resolve both start an asynchronous call, then poll up to 1000 times at 5 ms, idling the main
 * looper each time so that posted callbacks run. Answer and Resolution record what the callbacks
 * deliver, for the assertions to read.
 */
package uk.co.quarator.mediaselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory;
import com.pelberix.bbcextrasmp.mediacontent.CustomMediaContentVpid;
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
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorMalformedError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNetworkError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNoItemFoundError;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfigurationBuilder;
import uk.co.quarator.smpan.media.errors.PlayableContentNotAvailableError;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.media.resolution.ContentConnections;
import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;

/**
 * The media selector client as SmpSetup gets it from MediaSelectorClientFactory, and the player's
 * resolution of a vpid through it, against the local media selector (phone media set: bitrates up
 * to 1500).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaSelectorClientTest {
    /**
     * Keeps the connections whose transport format is dash or plain; the bitrate assertions take
     * the highest-bitrate item among them.
     */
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
        // Stops once a callback has set thread, or after about 5 s (1000 × 5 ms); each idle lets
        // callbacks posted to the main looper run on this thread.
        for (int i = 0; i < 1000 && answer.thread == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        // The test thread is the Robolectric main thread, so a match shows the answer came through
        // the main looper; a null thread means no answer arrived within the limit.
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
        // With no ceiling, the highest dash or plain bitrate is the top of the media set.
        assertEquals(1500, answer.response.itemForHighestBitrateSatisfying(PLAYABLE).getBitrate());
    }

    @Test
    public void samlRequestGoesToTheSecureBaseWithTokenAndCeiling() throws Exception {
        // The 700 ceiling caps the highest playable bitrate returned, so the best item satisfying
        // PLAYABLE is exactly 700.
        Answer answer = request(vpid("p0000001").withCeiling("700").withSamlToken("local-saml-token"));
        assertEquals(700, answer.response.itemForHighestBitrateSatisfying(PLAYABLE).getBitrate());

        // A token the server does not accept comes back as a network error that carries the HTTP
        // 401.
        Answer refused = request(vpid("p0000001").withCeiling("700").withSamlToken("stolen"));
        assertEquals(401, ((MediaSelectorNetworkError) refused.error).getHttpCode());
    }

    /** SmpSetup's plain path: CustomMediaContentVpid over the factory's client, as the player resolves it. */
    private static Resolution resolve(String vpid) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        DeviceUtils.compute(context);
        Resolution resolution = new Resolution();
        new CustomMediaContentVpid(vpid, MediaSelectorClientFactory.getMediaSelectorClient(context)).resolve(resolution);
        // Stops on either callback; unlike request, no thread check is made here.
        for (int i = 0; i < 1000 && resolution.connections == null && resolution.error == null; i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
        return resolution;
    }

    @Test
    public void resolutionTakesConnectionsInFormatOrderWithCaptionsAndFailsOverToExhaustion() throws Exception {
        Resolution resolution = resolve("p0000001");

        // getConnection reports the first connection. Each of the four failovers then reports the
        // next one, or calls failure once the list is used up: four resolved entries, then
        // exhaustion.
        resolution.connections.getConnection(resolution);
        for (int i = 0; i < 4; i++) {
            resolution.connections.failover(resolution);
        }
        // The order is dash before plain, and within each format cdn-a before cdn-b; the fourth
        // failover finds nothing left, which sets exhausted.
        assertEquals(List.of("dash cdn-a p0000001.mpd", "dash cdn-b p0000001.mpd", "plain cdn-a p0000001.mp4", "plain cdn-b p0000001.mp4"), resolution.resolved);
        // subtitles is overwritten on every connection, so this is the url from the last one
        // (plain cdn-b), and it still points at cdn-a's captions.
        assertTrue(resolution.subtitles.endsWith("/cdn-a/media/p0000001.ttml"));
        assertTrue(resolution.exhausted);
    }

    @Test
    public void unknownTransferFormatsAreFilteredOut() throws Exception {
        // Only two plain connections are reported for p0000002: getConnection and one failover
        // report them, and the second failover exhausts the list.
        Resolution mixed = resolve("p0000002");
        mixed.connections.getConnection(mixed);
        mixed.connections.failover(mixed);
        mixed.connections.failover(mixed);
        assertEquals(List.of("plain cdn-a p0000002.mp4", "plain cdn-b p0000002.mp4"), mixed.resolved);
        assertTrue(mixed.exhausted);

        // When there is no playable connection, resolution fails with this error instead of
        // handing back connections.
        assertTrue(resolve("p0000003").error instanceof PlayableContentNotAvailableError);
    }

    @Test
    public void errorsComeBackAsTheirMediaSelectorErrors() throws Exception {
        // A vpid the server does not know maps to MediaSelectorNoItemFoundError.
        assertTrue(request(vpid("p9999999")).error instanceof MediaSelectorNoItemFoundError);

        // Port 0 lets the system pick a free port; every path answers 200 with an HTML body.
        HttpServer garbage = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        garbage.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("<html>busy</html>".getBytes());
            exchange.close();
        });
        garbage.start();
        // Builds the base from the bound address so the selector's own paths can be appended and
        // the factory pointed at this server.
        String base = "http://" + garbage.getAddress().getAddress().getHostAddress() + ":" + garbage.getAddress().getPort();
        point(base + LocalMediaSelector.SELECT_PATH, base + LocalMediaSelector.SECURE_SELECT_PATH);
        // A 200 body that is not a selector response is reported as malformed.
        assertTrue(request(vpid("p0000001")).error instanceof MediaSelectorMalformedError);

        garbage.stop(0);
        // Once the server is stopped there is no HTTP response at all, and the network error
        // carries code 0.
        assertEquals(0, ((MediaSelectorNetworkError) request(vpid("p0000001")).error).getHttpCode());
    }

    private static class Answer implements MediaSelectorResponseCallback {
        /**
         * Set last in each callback and read by the polling loop; volatile makes the write visible
         * across threads.
         */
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

    /**
     * Acts as the callback for resolution, for the first connection and for failover, so one
     * object records the whole sequence.
     */
    private static class Resolution implements MediaResolutionCallback, ContentConnections.ConnectionCallback, ContentConnections.FailoverCallback {
        ContentConnections connections;
        SMPError error;
        final List<String> resolved = new ArrayList<>();
        String subtitles;
        boolean exhausted;

        @Override
        public void mediaResolutionSuccessful(ContentConnections contentConnections) {
            connections = contentConnections;
        }

        @Override
        public void mediaResolutionFailure(SMPError smpError) {
            error = smpError;
        }

        @Override
        public void connectionResolved(ResolvedContentConnection connection) {
            String url = connection.resolvedContentUrl.contentUrl();
            // Records the format, the supplier and the last path segment of the url, the form the
            // expected strings use.
            resolved.add(connection.transferFormat + " " + connection.contentSupplier + " " + url.substring(url.lastIndexOf('/') + 1));
            subtitles = connection.resolvedContentUrl.subTitleUrl();
        }

        @Override
        public void success(ResolvedContentConnection connection) {
            // A failover success is recorded exactly as the first connection is.
            connectionResolved(connection);
        }

        @Override
        public void failure() {
            // Called when failover has no connection left to offer.
            exhausted = true;
        }
    }
}
