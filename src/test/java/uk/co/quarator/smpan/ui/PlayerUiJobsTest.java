/*
 * Drives SMPs built by the fixture end to end under Robolectric. Each test loads media from the
 * local selector, then either opens the full-screen activity or attaches an embedded window to a
 * plain host activity. It then checks views by resource name, with waitFor and advance moving
 * playback and timers along. The behaviours checked are the chrome timeout, error retry, captions,
 * accessibility announcements, plugin effects and the audio notification service. A new fixture,
 * and so a new selector, is made before each test and stopped after it.
 */
package uk.co.quarator.smpan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.advance;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.shown;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.tap;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.text;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.view;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.waitFor;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.audio.notification.DefaultAudioNotificationBuilder;
import uk.co.quarator.smpan.audio.notification.androidNotificationSystem.AudioNotificationService;
import uk.co.quarator.smpan.fallback.BBCMediaPlayerFallbackPluginFactory;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.model.MediaContentVpid;
import uk.co.quarator.smpan.media.model.MediaDuration;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindowScene;
import uk.co.quarator.smpan.ui.playoutwindow.VideoSurface;
import uk.co.quarator.smpan.ui.systemui.SystemUIControlPluginFactory;
import uk.co.quarator.smpan.ui.topbar.BetaLabelPluginFactory;

/**
 * The player UI's jobs through the SMP SMPBuilder builds, as the app (full screen) or the
 * README's example (embedded window, opt-in plugins, audio notification) use it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerUiJobsTest {
    private PlayerUiFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PlayerUiFixture();
    }

    @After
    public void tearDown() {
        // Stops the local selector so that the next test's fixture can start its own.
        fixture.stop();
    }

    @Test
    public void loadFullScreenShowsThePlayerWithItsControlsAndBackLeavesAndStops() throws Exception {
        SMP smp = fixture.builder().build();
        smp.loadFullScreen(fixture.onDemand("p0000001"));
        Activity player = fixture.openFullScreen();
        // The spinner is checked straight after setup, before waiting on anything, because it
        // shows only until the media starts.
        assertTrue(shown(player, "buffering_spinner"));
        waitFor(() -> shown(player, "pause_button"));

        // The plugin layer is inflated against the full-screen activity itself, not the
        // application context.
        assertSame(player, view(player, "plugin_top_layer").getContext());
        assertTrue(shown(player, "playback_surface_view"));
        assertEquals("Harbour Lights", text(player, "smp_top_bar_title"));
        // The 30 s test media gives "00:30".
        assertEquals("00:30", text(player, "duration"));
        for (String control : new String[]{"seek_bar", "elapsed", "volume_button", "subtitles_button", "exit_fullscreen_button"}) {
            assertTrue(control, shown(player, control));
        }
        // While full screen, only the exit button is offered; the enter button stays hidden.
        assertFalse(shown(player, "fullscreen_button"));
        assertFalse(shown(player, "buffering_spinner"));
        // The window that holds the overlay keeps the screen on only while playing, as the last
        // assertion shows after back.
        View window = (View) view(player, "playout_overlay").getParent();
        assertTrue(window.getKeepScreenOn());

        // 4100 ms is just past the chrome timeout; PresenterRulesTest shows the controls still up
        // at 3900 ms.
        advance(4100);
        assertFalse(shown(player, "controls_container"));
        tap(view(player, "playout_window_inset"));
        assertTrue(shown(player, "controls_container"));

        // Back both finishes the activity and leaves full screen. The player is stopped too, so
        // the play button returns and keep-screen-on is cleared.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertFalse(smp.fullScreenNavigationController().isInFullScreen());
        assertTrue(shown(player, "play_button"));
        assertFalse(window.getKeepScreenOn());
    }

    @Test
    public void anErrorShowsRetryAndAudioShowsTheHoldingImage() throws Exception {
        SMP smp = fixture.builder().build();
        // The vpid is unknown to the selector, so loading fails and the retry button appears.
        smp.loadFullScreen(fixture.onDemand("p0009999"));
        Activity player = fixture.openFullScreen();
        waitFor(() -> shown(player, "smp_retry_button"));
        view(player, "smp_retry_button").performClick();
        // The retry button hides as soon as it is clicked. The retried load of the same unknown
        // vpid fails again, so the button comes back.
        assertFalse(shown(player, "smp_retry_button"));
        waitFor(() -> shown(player, "smp_retry_button"));

        // Reloading the same SMP reuses the open full-screen activity, so no new activity is
        // opened for the audio request.
        smp.loadFullScreen(fixture.request("p0000001", MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.AUDIO).build());
        // This checks the button's own visibility rather than isShown, so the result does not
        // depend on whether the chrome around it is showing.
        waitFor(() -> view(player, "pause_button").getVisibility() == View.VISIBLE);
        assertFalse(shown(player, "smp_retry_button"));
        // The holding image is fetched from the selector's URL in the background, so this waits
        // until a drawable has been set.
        waitFor(() -> ((ImageView) view(player, "smp_holding_image")).getDrawable() != null);
        assertTrue(shown(player, "smp_holding_image"));
    }

    @Test
    public void theSubtitlesButtonTogglesCaptionsThatShowInTheSubtitlesView() throws Exception {
        SMP smp = fixture.builder().build();
        smp.loadFullScreen(fixture.onDemand("p0000001"));
        Activity player = fixture.openFullScreen();
        waitFor(() -> shown(player, "turn_subtitles_on_button"));
        advance(2000);
        // At 2 s into the media, a caption cue has been rendered into the subtitles view even
        // though captions are still off and the view is hidden.
        waitFor(() -> text(player, "subtitles").contains("Lights come on along the harbour."));
        assertFalse(shown(player, "subtitles"));

        // The on and off buttons swap each time one is clicked, and the subtitles view is shown
        // only while the off button is offered.
        view(player, "turn_subtitles_on_button").performClick();
        assertTrue(shown(player, "turn_subtitles_off_button"));
        assertTrue(shown(player, "subtitles"));

        view(player, "turn_subtitles_off_button").performClick();
        assertTrue(shown(player, "turn_subtitles_on_button"));
        assertFalse(shown(player, "subtitles"));
    }

    @Test
    public void withTalkBackTheChromeStaysAndSeekBarJumpsAreAnnounced() throws Exception {
        AccessibilityManager accessibilityManager = (AccessibilityManager) fixture.context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With the accessibility manager reporting enabled, the chrome no longer hides on its
        // timeout.
        Shadows.shadowOf(accessibilityManager).setEnabled(true);
        SMP smp = fixture.builder().build();
        smp.loadFullScreen(fixture.onDemand("p0000001"));
        Activity player = fixture.openFullScreen();
        waitFor(() -> shown(player, "pause_button"));
        List<CharSequence> announcements = new ArrayList<>();
        ((View) view(player, "playout_overlay").getParent().getParent()).setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
                if (event.getEventType() == AccessibilityEvent.TYPE_ANNOUNCEMENT) {
                    announcements.addAll(event.getText());
                }
                return true;
            }
        });

        // Ten seconds is well past the 4 s timeout, yet the controls must still be showing.
        advance(10000);
        assertTrue(shown(player, "controls_container"));
        assertEquals("pause", view(player, "play_pause_container").getContentDescription());
        assertEquals("Turn subtitles on", view(player, "subtitles_button").getContentDescription());
        // The seek bar describes its position against the 30 s duration.
        assertTrue(view(player, "seek_bar").getContentDescription().toString().endsWith(" of 30 seconds"));

        view(player, "seek_bar").performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        // A single scroll-forward action must produce exactly one announcement.
        assertEquals(1, announcements.size());
        assertTrue(announcements.get(0).toString().startsWith("Seeking to "));
    }

    @Test
    public void theEmbeddedWindowShowsItsPlaceholderAndPlaysInPlaceOrFullScreen() throws Exception {
        SMP smp = fixture.builder().build();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        // Autoplay is off and the duration is given in the request, so the placeholder can show
        // "00:30" before any media is loaded.
        smp.embeddedPlayoutWindow(fixture.request("p0000001", MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.VIDEO)
                .with(MediaDuration.fromMilliseconds(30000)).withAutoplay(false).build()).attachToViewGroup(frame);
        waitFor(() -> ((ImageView) view(host, "placeholder_image")).getDrawable() != null);
        assertTrue(shown(host, "placeholder_play_button"));
        assertEquals("00:30", text(host, "placeholder_play_button_duration"));

        // The window's view is the frame's first child. With the default presentation, clicking it
        // plays in place inside the host.
        frame.getChildAt(0).performClick();
        assertFalse(shown(host, "placeholder_play_button"));
        waitFor(() -> shown(host, "pause_button"));
        // The pause button sitting in the host's own view tree proves playback is happening in
        // place.
        assertTrue(view(host, "pause_button").getRootView() == host.getWindow().getDecorView());

        view(host, "fullscreen_button").performClick();
        Activity player = fixture.openFullScreen();
        assertTrue(shown(player, "exit_fullscreen_button"));
        // Exiting full screen finishes the player activity and hands playback back to the embedded
        // window in the host.
        view(player, "exit_fullscreen_button").performClick();
        assertTrue(player.isFinishing());
        assertTrue(view(host, "pause_button").getVisibility() == View.VISIBLE);

        FrameLayout other = new FrameLayout(host);
        frame.addView(other);
        // With this presentation, clicking the window goes straight to the full-screen activity
        // instead of playing in place.
        smp.embeddedPlayoutWindow(fixture.onDemand("p0000001"), new EmbeddedWindowPresentation(true, true, 16f / 9f))
                .attachToViewGroup(other);
        other.getChildAt(0).performClick();
        assertNotNull(fixture.openFullScreen());
    }

    @Test
    public void aReattachedEmbeddedWindowKeepsItsModeAndStopsWhenItsActivityFinishes() throws Exception {
        SMP smp = fixture.builder().build();
        // Only the stopping listener is registered, so only "stopped" entries land in this list.
        List<String> stops = new ArrayList<>();
        smp.addStoppingListener(new SMPObservableStops(stops));
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity host = controller.get();
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        ViewGroup content = (ViewGroup) frame.getParent();
        smp.embeddedPlayoutWindow(fixture.onDemand("p0000001"), new EmbeddedWindowPresentation(true, true, 16f / 9f))
                .attachToViewGroup(frame);
        // Removing the frame and adding it back detaches and reattaches the window. The click
        // afterwards shows the window kept its full-screen mode.
        content.removeView(frame);
        content.addView(frame);
        frame.getChildAt(0).performClick();
        Activity player = fixture.openFullScreen();
        waitFor(() -> shown(player, "pause_button"));
        // While full screen plays, the host has no overlay view, so playback is not also shown in
        // place.
        assertTrue(view(host, "playout_overlay") == null);
        player.onBackPressed();

        FrameLayout inPlace = new FrameLayout(host);
        frame.addView(inPlace);
        smp.embeddedPlayoutWindow(fixture.onDemand("p0000001"), new EmbeddedWindowPresentation(false, false, 16f / 9f))
                .attachToViewGroup(inPlace);
        frame.removeView(inPlace);
        frame.addView(inPlace);
        inPlace.getChildAt(0).performClick();
        waitFor(() -> shown(host, "pause_button"));
        // Stops recorded during the earlier full-screen session are cleared, so the count below
        // covers only the host finishing.
        stops.clear();
        host.finish();
        // Finishing the host, pausing and stopping it, and then detaching the window must together
        // record exactly one stop.
        controller.pause().stop();
        frame.removeView(inPlace);
        assertEquals(1, stops.size());
    }

    @Test
    public void aVideoSurfaceHandsNoDestroyedSurfaceToALaterListener() {
        VideoSurface videoSurface = new VideoSurface(fixture.context);
        SurfaceTexture texture = new SurfaceTexture(0);
        videoSurface.onSurfaceTextureAvailable(texture, 16, 9);
        // The texture is destroyed before any listener is added.
        videoSurface.onSurfaceTextureDestroyed(texture);
        List<Surface> attached = new ArrayList<>();
        videoSurface.addSurfaceStateListener(new PlayoutWindowScene.SurfaceStateListener() {
            @Override
            public void attached(Surface surface) {
                attached.add(surface);
            }

            @Override
            public void detached(Surface surface) {
            }
        });
        // A listener added after the destroy is never handed a surface.
        assertTrue(attached.isEmpty());
    }

    @Test
    public void pluginsGetTheirContextAndTheFallbackPromptOpensWhenNothingIsPlayable() throws Exception {
        SMP smp = fixture.builder()
                .with(BBCMediaPlayerFallbackPluginFactory.createPluginFactory(fixture.context, fixture.uiStatistics))
                .build();
        // This vpid has nothing playable, which is the case where the fallback prompt opens.
        smp.loadFullScreen(fixture.onDemand("p0000003"));
        Activity player = fixture.openFullScreen();
        waitFor(() -> shown(player, "positive"));
        assertEquals("Get BBC Media Player", text(player, "title"));
        // The prompt reports being shown exactly once, even though the player went through loading
        // and failing first.
        assertEquals(1, java.util.Collections.frequency(fixture.uiActions, "click::mediaplayerinstallprompt_shown"));

        view(player, "positive").performClick();
        // The positive button starts a store intent for another app and finishes the player
        // activity.
        Intent market = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=air.uk.co.bbc.android.mediaplayer", market.getDataString());
        assertTrue(player.isFinishing());
    }

    @Test
    public void optInPluginsWorkWhenRegisteredWithTheBuilder() throws Exception {
        SMP smp = fixture.builder().with(new BetaLabelPluginFactory(), new SystemUIControlPluginFactory(),
                new ExitFullscreenWhenEndedPlugin.Factory()).build();
        // The system UI plugin keeps the bars itself, so the theme leaves them alone.
        smp.loadFullScreen(fixture.request("p0000001", MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.VIDEO)
                .with(new SMPTheme(R.style.smp_branding)).build());
        Activity player = fixture.openFullScreen();
        waitFor(() -> shown(player, "pause_button"));
        ViewGroup topTray = (ViewGroup) view(player, "top_bar_icontray");
        assertEquals("BETA", ((TextView) topTray.getChildAt(0)).getText().toString());

        advance(4100);
        // After the chrome timeout, the system UI plugin sets this flag on the plugin layer; a tap
        // clears it back to 0.
        assertEquals(SystemUIControlPluginFactory.HIDE_SYSTEM_NAVIGATION, view(player, "plugin_top_layer").getSystemUiVisibility());
        tap(view(player, "playout_window_inset"));
        assertEquals(0, view(player, "plugin_top_layer").getSystemUiVisibility());

        // 31 s carries the 30 s media past its end, which is when the exit plugin finishes the
        // activity.
        advance(31000);
        waitFor(player::isFinishing);

        // This second SMP checks the closing plugin on an embedded window; the window's playback
        // ending produces exactly one stop.
        SMP closing = fixture.builder().with(new ClosingPlayoutWindowWhenEndedPlugin.Factory()).build();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        List<String> stops = new ArrayList<>();
        SMPObservableStops recorder = new SMPObservableStops(stops);
        closing.addStoppingListener(recorder);
        closing.embeddedPlayoutWindow(fixture.onDemand("p0000001")).attachToViewGroup(frame);
        frame.getChildAt(0).performClick();
        waitFor(() -> shown(host, "pause_button"));
        advance(31000);
        waitFor(() -> stops.size() == 1);
    }

    @Test
    public void audioPlaysWithAMediaNotificationWhoseButtonsDriveThePlayer() throws Exception {
        SMP smp = fixture.builder().build();
        // Building the notification with this SMP ties it to the player. "Radio" is the title used
        // when a request carries no episode title of its own.
        new DefaultAudioNotificationBuilder().withTitle("Radio").build(fixture.context, smp);
        List<String> states = new ArrayList<>();
        SMPObservableStops paused = new SMPObservableStops(states);
        smp.addPausedListener(paused);
        smp.load(fixture.request("p0000001", MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.AUDIO).build());
        ShadowApplication application = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        // Loading audio, even without full screen, starts the notification service, so the test
        // waits for its start intent.
        waitFor(() -> application.peekNextStartedService() != null);

        Intent start = application.getNextStartedService();
        // The service is created and given the recorded start intent with flags 0 and start id 1,
        // as the system would deliver it.
        AudioNotificationService service = Robolectric.buildService(AudioNotificationService.class, start).create().startCommand(0, 1).get();
        Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
        assertEquals("Harbour Lights", notification.extras.getString(Notification.EXTRA_TITLE));
        // While playing, the notification offers one action, which pauses the player.
        assertEquals(1, notification.actions.length);

        notification.actions[0].actionIntent.send();
        waitFor(() -> states.contains("paused"));
        Intent pausedStart = application.getNextStartedService();
        // Once paused, the next start intent marks the notification as cancelable.
        assertTrue(pausedStart.getBooleanExtra("notification_cancelable", false));

        // This request has no episode title, so the notification has to fall back to the builder's
        // title.
        smp.load(PlayRequest.create(new MediaContentVpid("p0000001",
                MediaSelectorClientFactory.getMediaSelectorClient(fixture.context)),
                MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.AUDIO).withAutoplay(true).build());
        // Waits for the start intent of the playing state, which marks the notification as not
        // cancelable.
        waitFor(() -> application.peekNextStartedService() != null
                && !application.peekNextStartedService().getBooleanExtra("notification_cancelable", true));
        Notification untitled = application.getNextStartedService().getParcelableExtra("notification_key");
        assertEquals("Radio", untitled.extras.getString(Notification.EXTRA_TITLE));

        smp.stop();
        // Stopping the SMP stops the notification service.
        assertNotNull(application.getNextStoppedService());
    }

    /** Records stopped and paused calls. */
    private static final class SMPObservableStops implements SMPObservable.PlayerState.Stopped,
            SMPObservable.PlayerState.Paused {
        /**
         * The caller owns this list and reads it. Entries are appended in the order the callbacks
         * arrive.
         */
        private final List<String> states;

        SMPObservableStops(List<String> states) {
            this.states = states;
        }

        @Override
        public void stopped() {
            states.add("stopped");
        }

        @Override
        public void paused() {
            states.add("paused");
        }
    }
}
