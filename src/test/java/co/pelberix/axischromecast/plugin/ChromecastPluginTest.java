/*
 * Exercises the Chromecast plugin end to end through AppConsole. Each test starts the app, calls
 * plugin actions with the page's JSON arguments and compares the decoded results, then inspects
 * views, dialogs, toasts and started activities. The Before method names a receiver through system
 * properties and the After method clears them, so each test sees the receiver LivingRoomTV unless
 * it clears the property first. Expected callback ids follow AppConsole's per-console counter, so
 * ids skip numbers used by calls that return nothing, while a kept callback reuses its original
 * id.
 */
package co.pelberix.axischromecast.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import co.pelberix.axischromecast.AppConsole;
import co.pelberix.axischromecast.MainActivity;
import co.pelberix.axischromecast.cast.ExpandedControllerActivity;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.sun.net.httpserver.HttpServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/** The Chromecast plugin as the page calls it (AppConsole), against the stand-in receiver. */
@RunWith(RobolectricTestRunner.class)
public class ChromecastPluginTest {
    /**
     * Cast payload template with a title, media id, content type and a stream id inside
     * customData. %s is filled with extra top-level fields, either empty or an images array.
     */
    private static final String PAYLOAD = "{\"metaData\":{\"type\":1,\"title\":\"Night Train\"},\"mediaId\":\"http://127.0.0.1/v.mp4\","
            + "\"contentType\":\"video/mp4\",\"customData\":{\"DAxAnalytics\":{\"streamId\":\"s-42\"}}%s}";

    private AppConsole console;

    @Before
    public void receiver() {
        // Also the label the tests tap in the route chooser to connect.
        System.setProperty("cast.receiver", "LivingRoomTV");
        // Receiver media length in seconds; the controller's seek bar max of 10000 ms follows from
        // it.
        System.setProperty("cast.receiver.mediaSeconds", "10");
    }

    @After
    public void noReceiver() {
        System.clearProperty("cast.receiver");
        System.clearProperty("cast.receiver.mediaSeconds");
    }

    /**
     * Builds the startCasting arguments: the payload as a quoted JSON string in a one-element
     * array, then the start position in seconds, so cast(p, 5) gives [["…"],5].
     */
    private static String cast(String payload, int seconds) {
        return "[[" + JSONObject.quote(payload) + "]," + seconds + "]";
    }

    /**
     * Uses one callback id for displayButton and none for the taps, so the next call in a test
     * gets the following number.
     */
    private void connect() throws Exception {
        console.call("Chromecast", "displayButton", "[20,40]");
        console.find("Cast").performClick();
        console.find("LivingRoomTV").performClick();
        console.poll();
    }

    @Test
    public void echoActionsAnswerAndShowTheMessage() throws Exception {
        console = AppConsole.start();
        // echo and echoToast answer with keep=false; echoAlert below answers with keep=true.
        assertEquals(List.of("status=1 keep=false id=Chromecast1 message=echo: hi"), console.call("Chromecast", "echo", "[\"hi\"]"));
        assertEquals(List.of("status=1 keep=false id=Chromecast2 message=echoToast: yo"), console.call("Chromecast", "echoToast", "[\"yo\"]"));
        assertEquals("yo", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("status=1 keep=true id=Chromecast3 message=echoAlert: hey"), console.call("Chromecast", "echoAlert", "[\"hey\"]"));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertNotNull(console.find("hey"));
        // Tapping OK dismisses the alert, and the poll runs the looper so the dismissal is done
        // before isShowing is checked.
        console.find("OK").performClick();
        console.poll();
        assertTrue(!alert.isShowing());
        // An unknown action answers with status 7 and the text Invalid action.
        assertEquals(List.of("status=7 keep=false id=Chromecast4 message=Invalid action"), console.call("Chromecast", "nope", "[]"));
    }

    @Test
    public void displayButtonPlacesTheCastButtonAndHideCastButtonHidesIt() throws Exception {
        console = AppConsole.start();
        // displayButton sends no result.
        assertEquals(List.of(), console.call("Chromecast", "displayButton", "[20,40]"));
        View button = console.find("Cast");
        RelativeLayout holder = (RelativeLayout) button.getParent();
        assertEquals(View.VISIBLE, button.getVisibility());
        // The array order is reversed against the arguments: [20,40] gives top padding 40 and
        // right padding 20, and [5,6] later gives top 6 and right 5.
        assertEquals(Arrays.asList(40, 20), Arrays.asList(holder.getPaddingTop(), holder.getPaddingRight()));
        console.call("Chromecast", "hideCastButton", "[]");
        assertEquals(View.INVISIBLE, button.getVisibility());
        console.call("Chromecast", "displayButton", "[5,6]");
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(Arrays.asList(6, 5), Arrays.asList(holder.getPaddingTop(), holder.getPaddingRight()));
        // A second displayButton moves the same button in the same holder instead of adding
        // another.
        assertEquals(holder, button.getParent());
    }

    @Test
    public void isCastPresentAnswersUnknownWithoutReceiver() throws Exception {
        // Cleared before start, so this app starts with no receiver and isCastPresent answers -1.
        System.clearProperty("cast.receiver");
        console = AppConsole.start();
        assertEquals(List.of("status=1 keep=true id=Chromecast1 message=-1"), console.call("Chromecast", "isCastPresent", "[]"));
    }

    @Test
    public void isCastPresentKeepsTheCallbackForConnectAndDisconnect() throws Exception {
        console = AppConsole.start();
        // With a receiver the first answer is 1 and the callback stays open; later state changes
        // arrive on Chromecast1.
        assertEquals(List.of("status=1 keep=true id=Chromecast1 message=1"), console.call("Chromecast", "isCastPresent", "[]"));
        console.call("Chromecast", "displayButton", "[20,40]");
        console.find("Cast").performClick();
        console.find("LivingRoomTV").performClick();
        // Connecting pushes 2 on the kept Chromecast1 callback.
        assertEquals(List.of("status=1 keep=true id=Chromecast1 message=2"), console.poll());
        // Id 3 because displayButton took 2; this call answers 2 at once.
        assertEquals(List.of("status=1 keep=true id=Chromecast3 message=2"), console.call("Chromecast", "isCastPresent", "[]"));
        // The controller dialog (the Massive one, restyled) leaves the receiver.
        console.find("Cast").performClick();
        // Tapping the cast button while connected opens the controller dialog; the test checks its
        // class and the title bar's asserted colour.
        assertEquals("MassiveMediaRouteControllerDialog", ShadowDialog.getLatestDialog().getClass().getSimpleName());
        assertEquals(0xFF263238, ((android.graphics.drawable.ColorDrawable) console.find("mr_title_bar").getBackground()).getColor());
        console.find("Stop casting").performClick();
        // Stopping casting pushes 1 again on the first kept callback.
        assertEquals(List.of("status=1 keep=true id=Chromecast3 message=1"), console.poll());
    }

    @Test
    public void startCastingLoadsOnTheReceiverAndOpensTheController() throws Exception {
        console = AppConsole.start();
        // Before any receiver is connected, startCasting fails with Invalid action.
        assertEquals(List.of("status=7 keep=false id=Chromecast1 message=Invalid action"),
                console.call("Chromecast", "startCasting", cast(String.format(PAYLOAD, ""), 5)));
        connect();
        // A payload without mediaId fails even when connected.
        assertEquals(List.of("status=7 keep=false id=Chromecast3 message=Invalid action"),
                console.call("Chromecast", "startCasting", cast("{\"metaData\":{\"type\":1,\"title\":\"x\"},\"contentType\":\"video/mp4\",\"customData\":{}}", 5)));
        // A valid payload answers true with keep=true and starts the expanded controller activity.
        assertEquals(List.of("status=1 keep=true id=Chromecast4 message=true"),
                console.call("Chromecast", "startCasting", cast(String.format(PAYLOAD, ""), 5)));
        assertTrue(console.openStarted() instanceof ExpandedControllerActivity);
        // The toolbar title comes from metaData.title; with this payload the subtitle and the
        // captions button are gone.
        assertEquals("Night Train", ((TextView) console.find("toolbarTitle")).getText().toString());
        assertEquals(View.GONE, console.find("toolbarSubTitle").getVisibility());
        assertEquals(View.GONE, console.find("ccButton").getVisibility());
        SeekBar seekBar = (SeekBar) console.find("controllerSeekBar");
        // A start of 5 s against the 10 s receiver media gives progress 5000 of max 10000; two
        // seconds of looper time move it to 7000.
        assertEquals(Arrays.asList(5000, 10000), Arrays.asList(seekBar.getProgress(), seekBar.getMax()));
        console.idle(2000);
        assertEquals(7000, seekBar.getProgress());
        // Done goes back to the main activity.
        console.find("custom_toolbar_done_button").performClick();
        // Done starts MainActivity and finishes the controller.
        Intent back = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(console.current.isFinishing());
    }

    @Test
    public void getReceiverDataIsPushedWhenTheReceiverFinishesAndOnDisconnect() throws Exception {
        console = AppConsole.start();
        // Before any casting, the answer holds LastResumePosition 0 and the callback is kept for
        // later pushes.
        assertEquals(List.of("status=1 keep=true id=Chromecast1 message={\"LastResumePosition\":0}"),
                console.call("Chromecast", "getReceiverData", "[]"));
        connect();
        console.call("Chromecast", "startCasting", cast(String.format(PAYLOAD, ""), 5));
        // Starting at 5 s of 10, three seconds pass with no push. The next two reach the end and
        // push the data with the stream id s-42 from customData.
        console.idle(3000);
        assertEquals(List.of(), console.poll());
        console.idle(2000);
        assertEquals(List.of("status=1 keep=true id=Chromecast1 message={\"LastResumePosition\":0,\"LastReceiverStreamID\":\"s-42\"}"), console.poll());
        // Starting at 2 s and stopping after 3 s pushes LastResumePosition 5 when casting stops.
        console.call("Chromecast", "startCasting", cast(String.format(PAYLOAD, ""), 2));
        console.idle(3000);
        console.find("Cast").performClick();
        console.find("Stop casting").performClick();
        assertEquals(List.of("status=1 keep=true id=Chromecast1 message={\"LastResumePosition\":5,\"LastReceiverStreamID\":\"s-42\"}"), console.poll());
    }

    @Test
    public void captionsButtonShowsOffOnOrTheTrackChooser() throws Exception {
        console = AppConsole.start();
        connect();
        // Loads media straight through the cast manager, without startCasting, with one subtitle
        // URL inside customData.cassieResponse.
        VideoCastManager.getInstance().loadMedia(ObjectTranslation.jsonToMediaInfo(new JSONObject(
                "{\"mediaId\":\"m\",\"contentType\":\"video/mp4\",\"streamDuration\":60,\"streamType\":1,"
                        + "\"customData\":{\"cassieResponse\":[{\"subtitle\":\"http://127.0.0.1/s.vtt\"}]}}")), true, 0);
        console.poll();
        ExpandedControllerActivity controller = (ExpandedControllerActivity) console.openStarted();
        ImageButton captions = (ImageButton) console.find("ccButton");
        assertEquals(View.VISIBLE, captions.getVisibility());
        // With this single subtitle source, each tap switches the button between the two asserted
        // colours, starting from the first.
        assertEquals(0xFF757575, ((GradientDrawable) captions.getDrawable()).getColor().getDefaultColor());
        captions.performClick();
        assertEquals(0xFF43A047, ((GradientDrawable) captions.getDrawable()).getColor().getDefaultColor());
        captions.performClick();
        assertEquals(0xFF757575, ((GradientDrawable) captions.getDrawable()).getColor().getDefaultColor());
        // Two text tracks instead of one subtitle source make the next tap open a chooser fragment
        // tagged dialog that lists the track names.
        VideoCastManager.getInstance().loadMedia(ObjectTranslation.jsonToMediaInfo(new JSONObject(
                "{\"mediaId\":\"m\",\"contentType\":\"video/mp4\",\"streamDuration\":60,\"streamType\":1,\"mediaTrack\":["
                        + "{\"trackId\":1,\"trackType\":1,\"subtype\":2,\"contentId\":\"en.vtt\",\"name\":\"English\"},"
                        + "{\"trackId\":2,\"trackType\":1,\"subtype\":2,\"contentId\":\"cy.vtt\",\"name\":\"Cymraeg\"}]}")), true, 0);
        console.poll();
        captions.performClick();
        console.poll();
        assertNotNull(controller.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertNotNull(console.find("Cymraeg"));
    }

    @Test
    public void controllerShowsTheCoverArt() throws Exception {
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        // Port 0 lets the system pick a free loopback port; the handler returns the decoded bytes
        // with status 200.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cover.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            console = AppConsole.start();
            connect();
            // The images field adds the served URL to the payload.
            String images = ",\"images\":[\"http://127.0.0.1:" + server.getAddress().getPort() + "/cover.png\"]";
            console.call("Chromecast", "startCasting", cast(String.format(PAYLOAD, images), 0));
            console.openStarted();
            ImageView cover = (ImageView) console.find("controllerCover");
            // The image loads in the background, so the loop checks up to 200 times, 50 ms apart
            // (about 10 s), idling the looper each time.
            for (int i = 0; i < 200 && cover.getDrawable() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertNotNull(cover.getDrawable());
        } finally {
            // Stops the server even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aPauseWithoutStopGivesBackTheVisibleUiCount() throws Exception {
        console = AppConsole.start();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause and resume with no stop in between must leave the cast manager's uiCounter at 1,
        // read by reflection.
        instrumentation.callActivityOnPause(console.main);
        instrumentation.callActivityOnResume(console.main);
        assertEquals(1, (int) ReflectionHelpers.getField(VideoCastManager.getInstance(), "uiCounter"));
    }

    @Test
    public void hideCastButtonFromTheBridgeThreadHidesTheButtonOnTheUiThread() throws Exception {
        console = AppConsole.start();
        console.call("Chromecast", "displayButton", "[20,40]");
        View button = console.find("Cast");
        // Reaches the Cordova web view through MainActivity's appView field so the plugin can be
        // called directly.
        CordovaWebView webView = ReflectionHelpers.getField(console.main, "appView");
        CordovaPlugin plugin = webView.getPluginManager().getPlugin("Chromecast");
        List<Throwable> thrown = new ArrayList<>();
        // Runs execute off the main thread and collects any throwable for the assertion below.
        Thread bridge = new Thread(() -> {
            try {
                plugin.execute("hideCastButton", new JSONArray(), new CallbackContext("Chromecast2", webView));
            } catch (Throwable e) {
                thrown.add(e);
            }
        });
        bridge.start();
        bridge.join();
        // The bridge thread leaves the view alone; the UI thread hides it.
        assertEquals(List.of(), thrown);
        // Right after join the button is still visible; the change runs only when poll idles the
        // main looper.
        assertEquals(View.VISIBLE, button.getVisibility());
        console.poll();
        assertEquals(View.INVISIBLE, button.getVisibility());
    }

    @Test
    public void aClosedControllerNoLongerFollowsTheReceiver() throws Exception {
        console = AppConsole.start();
        connect();
        console.call("Chromecast", "startCasting", cast(String.format(PAYLOAD, ""), 5));
        Activity closed = console.openStarted();
        // Keeps the controller's title view, which is then read after the activity is destroyed.
        TextView title = (TextView) console.find("toolbarTitle");
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(closed);
        // A new payload with a different title must not reach the destroyed controller's view.
        console.call("Chromecast", "startCasting", cast(String.format(PAYLOAD, "").replace("Night Train", "Day Train"), 5));
        assertEquals("Night Train", title.getText().toString());
    }

    @Test
    public void overlayIsNotShownOnceTheActivityIsDestroyed() throws Exception {
        console = AppConsole.start();
        console.call("Chromecast", "displayButton", "[20,40]");
        console.idle(1000);
        // Destroyed one second after displayButton; the next five seconds pass the 5 s mark at
        // which the following test expects the overlay.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(console.main);
        console.idle(5000);
        assertNull(console.find("Touch to cast to your TV"));
    }

    @Test
    public void overlayShowsAroundTheButtonOnceAReceiverIsAvailable() throws Exception {
        console = AppConsole.start();
        console.call("Chromecast", "displayButton", "[20,40]");
        // Absent after 4 s from displayButton and present after 5 s.
        console.idle(4000);
        assertNull(console.find("Touch to cast to your TV"));
        console.idle(1000);
        View overlay = console.find("Touch to cast to your TV");
        assertNotNull(overlay);
        // Tapping the overlay dismisses it.
        overlay.performClick();
        assertNull(console.find("Touch to cast to your TV"));
    }
}
