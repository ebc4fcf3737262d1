/*
 * Builds the player stack that each UI test drives. The constructor starts a local media selector
 * and points the selector client, the monitoring property and the device info at it before
 * anything is built. After that, builder() and request() make SMPs and play requests that go to
 * that selector, and stop() must run after each test to shut it down. Every UI action reported by
 * an SMP built here is collected in uiActions. The static helpers find views by resource name,
 * send fake touches and step Robolectric's main looper, which is how the tests move the player
 * through time.
 */
package uk.co.quarator.smpan.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory;
import com.pelberix.bbcextrasmp.utils.DeviceUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import localmediaselector.LocalMediaSelector;
import uk.co.quarator.avp_droid.R;
import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.SMPBuilder;
import uk.co.quarator.smpan.media.PlayRequestBuilder;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.model.MediaContentEpisodeTitle;
import uk.co.quarator.smpan.media.model.MediaContentHoldingImage;
import uk.co.quarator.smpan.media.model.MediaContentVpid;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;
import uk.co.quarator.smpan.ui.fullscreen.FullScreenPlayerActivity;

/**
 * The player as SmpFactory builds it, against the local media selector (p0000001: "Harbour
 * Lights", 30 s DASH with captions and a holding image; p0000003: nothing playable here; p0009999:
 * unknown).
 */
final class PlayerUiFixture {
    final Context context = RuntimeEnvironment.getApplication();
    final LocalMediaSelector selector;
    /** The UI actions the player reported, as "name:type". */
    final List<String> uiActions = new CopyOnWriteArrayList<>();
    /**
     * Only the action's string form is kept and the labels are dropped; each report appends its
     * own entry, so a repeated action is counted once per report.
     */
    final UserInteractionStatisticsProvider uiStatistics = (action, labels) ->
            uiActions.add(action.toString());

    /**
     * The selector has to start first because its URLs configure the client factory that request()
     * reads later. All of this runs before any builder or request exists.
     */
    PlayerUiFixture() throws IOException {
        selector = LocalMediaSelector.start();
        MediaSelectorClientFactory.configMediaSelectorClient(selector.baseUrl(), selector.secureBaseUrl());
        System.setProperty("welsavo.monitoring.url", "http://127.0.0.1:9/");
        DeviceUtils.compute(context);
    }

    SMPBuilder builder() {
        // The proxy's handler returns null for every method, so AV statistics reported by the
        // player go nowhere.
        AVStatisticsProvider avStatistics = (AVStatisticsProvider) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AVStatisticsProvider.class}, (proxy, method, args) -> null);
        // Points AV monitoring at a loopback address, matching the system property set in the
        // constructor.
        return SMPBuilder.create(context, new UserAgent("welsavo-test", "1.0"), avStatistics, uiStatistics)
                .overrideAvMonitoringBaseUrl("http://127.0.0.1:9");
    }

    PlayRequestBuilder request(String vpid, MediaMetadata.MediaType type, MediaMetadata.MediaAvType avType) {
        // The vpid content uses the client the constructor configured, so this only works on a
        // constructed fixture. Autoplay is on, so a loaded request starts without a tap; callers
        // can add items or turn autoplay off before build().
        return PlayRequest.create(new MediaContentVpid(vpid, MediaSelectorClientFactory.getMediaSelectorClient(context)), type, avType)
                .with(new MediaContentEpisodeTitle("Harbour Lights"))
                .with(new MediaContentHoldingImage(holdingImageUrl()))
                .with(new SMPTheme(R.style.smp_branding_fullscreen_only))
                .withAutoplay(true);
    }

    PlayRequest onDemand(String vpid) {
        return request(vpid, MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.VIDEO).build();
    }

    String holdingImageUrl() {
        return selector.origin() + "/cdn-a/media/p0000001.png";
    }

    /** Creates the full-screen player the SMP asked for, as the system would. */
    Activity openFullScreen() {
        // Takes the oldest intent for a started activity. An SMP call must have started the
        // full-screen activity first, because with no such intent this is null. Each call uses up
        // one intent.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(intent.getComponent().getClassName().equals(FullScreenPlayerActivity.class.getName()));
        // setup() runs the activity through create, start and resume and makes it visible, so its
        // views can be found and can report as shown.
        return Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup().get();
    }

    void stop() {
        selector.stop();
    }

    static View view(Activity activity, String idName) {
        return view(activity.getWindow().getDecorView(), idName);
    }

    static View view(View root, String idName) {
        // The id is looked up by name at run time. shown() treats a view that can't be found as
        // not shown, while text() needs the view to exist and to be a TextView.
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    static boolean shown(Activity activity, String idName) {
        View view = view(activity, idName);
        // isShown is also false when the view or any of its ancestors is not visible, or when the
        // view is detached from a window.
        return view != null && view.isShown();
    }

    static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are the same instant, and (1, 1) is relative to the view.
        // The event goes straight to this view, not through the window.
        MotionEvent event = MotionEvent.obtain(now, now, action, 1, 1, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void tap(View view) {
        // A DOWN followed by an UP on the same view is what the player's touch handling sees as a
        // tap, as the tests rely on when tapping the inset to show the chrome.
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 800 times, each time sleeping 10 ms and then running the main-looper tasks
        // that are due, so a condition gets about 8 s of real time. For example, a condition that
        // turns true after the third idle ends the loop at i = 3.
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // The condition is checked once more here, so a condition that never becomes true fails
        // the test instead of returning quietly.
        assertTrue("condition not reached", condition.call());
    }

    static void advance(long millis) {
        // Moves the looper clock forward by millis and runs the tasks that fall due meanwhile;
        // timeouts in the tests are driven this way rather than by real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }
}
