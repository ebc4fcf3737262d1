/*
 * Checks how the player's presenters decide what the full-screen and embedded windows show, using
 * the same fixture, local selector and looper stepping as the job tests. Each test builds an SMP
 * and opens its window through fullScreen() or an embedded host. It then advances the looper and
 * checks the visibility and text of views found by resource name.
 */
package uk.co.quarator.smpan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.advance;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.shown;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.tap;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.text;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.touch;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.view;
import static uk.co.quarator.smpan.ui.PlayerUiFixture.waitFor;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.model.MediaContentDashUrl;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.transportcontrols.AccessibleSeekBar;

/**
 * The presenters' rules: which controls show for on-demand and live media, when the chrome hides,
 * how an error holds the window, and when the subtitles button shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PresenterRulesTest {
    private PlayerUiFixture fixture;

    @Before
    public void setUp() throws Exception {
        fixture = new PlayerUiFixture();
    }

    @After
    public void tearDown() {
        fixture.stop();
    }

    /**
     * The request must autoplay. The helper returns once the play button is gone, meaning playback
     * has begun, and waitFor fails the test if that never happens.
     */
    private Activity fullScreen(SMP smp, PlayRequest request) throws Exception {
        smp.loadFullScreen(request);
        Activity player = fixture.openFullScreen();
        waitFor(() -> view(player, "play_button").getVisibility() == View.GONE);
        return player;
    }

    @Test
    public void liveOffersStopAndTheClockWhileOnDemandOffersPauseTheSeekBarAndTimes() throws Exception {
        SMP smp = fixture.builder().build();
        Activity player = fullScreen(smp, fixture.request("p0000001", MediaMetadata.MediaType.SIMULCAST,
                MediaMetadata.MediaAvType.VIDEO).build());
        // The live clock shows two-digit pairs such as "14:05". The pause button, time indicator
        // and seek bar are all hidden for live media.
        waitFor(() -> text(player, "simulcast_time").matches("\\d\\d:\\d\\d"));
        assertTrue(shown(player, "stop_button") && shown(player, "live_icon"));
        assertFalse(shown(player, "pause_button") || shown(player, "time_indicator") || shown(player, "seek_bar"));
        view(player, "stop_button").performClick();
        assertTrue(shown(player, "play_button"));

        // Loading on-demand media into the same activity swaps the live controls for the on-demand
        // ones.
        smp.loadFullScreen(fixture.onDemand("p0000001"));
        waitFor(() -> shown(player, "pause_button"));
        assertTrue(shown(player, "seek_bar") && shown(player, "time_indicator"));
        assertFalse(shown(player, "live_icon") || shown(player, "simulcast_time"));
        advance(3000);
        waitFor(() -> !text(player, "elapsed").equals("00:00"));
        // Elapsed time advancing during playback must not fill the seek label, which is only for
        // drags.
        assertEquals("playback ticks are no drags", "", text(player, "seek_label"));

        AccessibleSeekBar seekBar = (AccessibleSeekBar) view(player, "seek_bar");
        seekBar.getListener().onStartTrackingTouch(seekBar);
        // These calls mimic a user drag. Progress of 20000 ms with fromUser set shows "00:20" in
        // the seek label and displays the progress indicator.
        seekBar.getListener().onProgressChanged(seekBar, 20000, true);
        assertEquals("00:20", text(player, "seek_label"));
        assertTrue(shown(player, "seek_progress_indicator"));
        // Ending the drag seeks the player, so elapsed becomes "00:20" and the indicator hides.
        seekBar.getListener().onStopTrackingTouch(seekBar);
        waitFor(() -> text(player, "elapsed").equals("00:20"));
        assertFalse(shown(player, "seek_progress_indicator"));

        view(player, "pause_button").performClick();
        assertTrue(shown(player, "play_button"));
    }

    @Test
    public void theChromeHidesAfterItsTimeoutButNotWhileTouched() throws Exception {
        SMP smp = fixture.builder().build();
        Activity player = fullScreen(smp, fixture.onDemand("p0000001"));
        // 3900 ms leaves the controls up and another 200 ms (4100 in all) hides them, so the
        // timeout lies between the two.
        advance(3900);
        assertTrue(shown(player, "controls_container"));
        advance(200);
        assertFalse(shown(player, "controls_container"));
        tap(view(player, "playout_window_inset"));
        assertTrue(shown(player, "controls_container"));

        View window = (View) view(player, "playout_overlay").getParent();
        // A DOWN with no UP is a held touch, which keeps the controls up for 6 s.
        touch(window, MotionEvent.ACTION_DOWN);
        advance(6000);
        assertTrue(shown(player, "controls_container"));
        touch(window, MotionEvent.ACTION_UP);
        // Lifting the touch restarts the full timeout, so the same 3900 and 4100 ms bounds hold
        // again.
        advance(3900);
        assertTrue(shown(player, "controls_container"));
        advance(200);
        assertFalse(shown(player, "controls_container"));
        tap(view(player, "playout_window_inset"));
        // The hide button drops the controls at once, without waiting for the timeout.
        tap(view(player, "hide_transport_panel_button"));
        assertFalse(shown(player, "controls_container"));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        host.setContentView(frame);
        player.onBackPressed();
        smp.embeddedPlayoutWindow(fixture.onDemand("p0000001")).attachToViewGroup(frame);
        frame.getChildAt(0).performClick();
        waitFor(() -> shown(host, "pause_button"));
        // In the embedded window the controls are already gone at 3100 ms, earlier than the
        // full-screen bound.
        advance(3100);
        assertFalse(shown(host, "controls_container"));
    }

    @Test
    public void anErrorHidesTheChromeAndHoldsTouchesBackUntilRetried() throws Exception {
        SMP smp = fixture.builder().build();
        smp.loadFullScreen(fixture.onDemand("p0009999"));
        Activity player = fixture.openFullScreen();
        waitFor(() -> shown(player, "smp_retry_button"));
        assertFalse(shown(player, "controls_container"));
        // While an error shows, a tap on the inset does not bring the controls back.
        tap(view(player, "playout_window_inset"));
        assertFalse(shown(player, "controls_container"));

        view(player, "smp_retry_button").performClick();
        // After retry, the tap shows the controls again even though the unknown vpid will fail
        // once more.
        tap(view(player, "playout_window_inset"));
        assertTrue(shown(player, "controls_container"));
    }

    @Test
    public void theSubtitlesButtonShowsOnlyForMediaWithCaptions() throws Exception {
        SMP smp = fixture.builder().build();
        Activity player = fullScreen(smp, fixture.onDemand("p0000001"));
        waitFor(() -> shown(player, "subtitles_button"));

        // The same stream is loaded straight from its manifest URL rather than through the
        // selector, with null as the second argument.
        smp.loadFullScreen(PlayRequest.create(new MediaContentDashUrl(fixture.selector.origin() + "/cdn-b/media/p0000001.mpd", null),
                MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.VIDEO).withAutoplay(true).build());
        waitFor(() -> shown(player, "pause_button") && !shown(player, "subtitles_button"));
        // At 2 s, where the selector-loaded media has a caption cue, the button is still hidden.
        advance(2000);
        assertFalse(shown(player, "subtitles_button"));
    }
}
