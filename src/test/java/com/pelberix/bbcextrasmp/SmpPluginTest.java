/*
 * Drives the player plugin end to end under Robolectric, calling its actions as the page would
 * through AppConsole.call against a local media selector. Every string the console returns from a
 * call or a poll is gathered in one shared results list. The load helper issues a call and waits
 * for the player to settle. The play, seek and end helpers then advance the player's clock and
 * wait on the elapsed-time label. sent() extracts the page-bound messages so tests can check
 * resume points and next-episode events in the order they were delivered.
 */
package com.pelberix.bbcextrasmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import co.pelberix.axischromecast.AppConsole;
import com.pelberix.bbcextrasmp.config.MediaSet;
import com.pelberix.bbcextrasmp.ui.RoundedEdgeProgressBar;
import com.pelberix.bbcextrasmp.utils.ContinuousPlayInfoProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import localmediaselector.LocalMediaSelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

/**
 * The player plugin's jobs as the page drives them (AppConsole.call), against the local media
 * selector. p0000001 ("Harbour Lights") lasts 30 s; the next-episode panel's window is 15 s.
 */
@RunWith(RobolectricTestRunner.class)
public class SmpPluginTest {
    /**
     * A JSON fragment of two objects spliced in as the last elements of every load call's argument
     * array.
     */
    private static final String LABELS = "{\"duration\":\"30\"},{\"brandPID\":\"b1\",\"seriesPID\":\"s1\",\"episodePID\":\"e1\"}";
    private LocalMediaSelector selector;
    private AppConsole console;
    /**
     * Collects everything the console returns. keep=false entries acknowledge a call, and
     * keep=true entries are messages for the page (see sent()).
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Clears the next-episode data held by the provider so a previous test's setNextEpisode
        // call does not carry into this one.
        ContinuousPlayInfoProvider.clearInstance();
        selector = LocalMediaSelector.start();
        System.setProperty("welsavo.monitoring.url", "http://127.0.0.1:9/");
        System.setProperty("welsavo.avmonitoring.url", "http://127.0.0.1:9");
        console = AppConsole.start();
        results.addAll(console.call("SmpPlugin", "configure",
                "[\"welsavo\",\"test\",\"" + selector.baseUrl() + "\",\"" + selector.secureBaseUrl() + "\"]"));
        // Each console.call gets the next id in sequence, so configure, as the first call, is
        // SmpPlugin1. Later assertions rely on this numbering.
        assertEquals("[status=1 keep=false id=SmpPlugin1 message=OK]", results.toString());
        // Emptied so each test sees only the results of its own calls.
        results.clear();
    }

    @After
    public void tearDown() {
        selector.stop();
    }

    private void load(String action, String vpid, int seconds, String token) throws Exception {
        load(action, vpid, "Title " + vpid, seconds, token);
    }

    private void load(String action, String vpid, String title, int seconds, String token) throws Exception {
        // Builds the argument array [vpid, title, start second, token or null, labels]. For
        // example, ("p0000001", 20, null) gives ["p0000001","Title
        // p0000001",20,null,{"duration":"30"},{...}].
        results.addAll(console.call("SmpPlugin", action, "[\"" + vpid + "\",\"" + title + "\"," + seconds + ","
                + (token == null ? "null" : "\"" + token + "\"") + "," + LABELS + "]"));
        console.openStarted();
        // Returns once buffering is over and either playback (pause button) or the error panel
        // shows, so loads that are refused also complete.
        waitFor(() -> !shown("buffering_spinner") && (shown("pause_button") || shown("smp_error_panel")));
    }

    private void setNextEpisode() throws Exception {
        results.addAll(console.call("SmpPlugin", "setContinuousPlayInfo", "[{\"nextVideo\":{\"customId\":\"p0000002\","
                + "\"episodeName\":\"Night Garden Walk\",\"duration\":1799,\"images\":{\"wallpaper\":\"" + selector.origin()
                + "/cdn-a/media/p0000001.png\"},\"customFields\":{\"HDFlag\":true,\"CCFlag\":false},"
                + "\"classification\":{\"name\":\"PG\"},\"shortDescription\":\"A walk.\"},\"timeToEnd\":15}]"));
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep. Up to 200 rounds of 50 ms allow about 10 s,
        // and each round also gathers any results delivered meanwhile.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            results.addAll(console.poll());
        }
        // Checked one last time so a timeout fails with every result collected so far in the
        // message.
        assertTrue("condition not reached; results " + results, condition.call());
    }

    private String text(String id) {
        return ((TextView) console.find(id)).getText().toString();
    }

    private boolean shown(String id) {
        // find can return null for a view that is not present, so null is checked before isShown.
        return console.find(id) != null && console.find(id).isShown();
    }

    private int elapsed() {
        // Parses the "m:ss" label into seconds. For example, "1:05" gives 1 * 60 + 5 = 65.
        String[] at = text("elapsed").split(":");
        return Integer.parseInt(at[0]) * 60 + Integer.parseInt(at[1]);
    }

    /** Lets the programme play second by second, each time waiting for the player's progress tick. */
    private void play(int seconds) throws Exception {
        int start = elapsed();
        for (int i = 1; i <= seconds; i++) {
            // Targets count from the first reading. A tick that jumps ahead satisfies later waits
            // at once instead of pushing them further out.
            int target = start + i;
            console.idle(1000);
            waitFor(() -> elapsed() >= target);
        }
    }

    /** Lets the programme run to its end, which the page learns from a resume point. */
    private void playToEnd() throws Exception {
        int before = sent().size();
        // Idles for the rest of the 30-second programme. At 27 s that is 3 * 1000 = 3000 ms.
        console.idle((30 - elapsed()) * 1000L);
        // The end is detected as one more page-bound message than before the idle.
        waitFor(() -> sent().size() > before);
    }

    /** A drag of the seek bar to the given second, as the user makes it. */
    private void seekTo(int seconds) throws Exception {
        SeekBar seekBar = (SeekBar) console.find("seek_bar");
        // The seek bar's progress is in milliseconds, so second 5 becomes 5000.
        seekBar.setProgress(seconds * 1000);
        ((SeekBar.OnSeekBarChangeListener) seekBar).onStopTrackingTouch(seekBar);
        waitFor(() -> shown("pause_button") && elapsed() == seconds);
    }

    private List<String> sent() {
        List<String> messages = new ArrayList<>();
        for (String result : results) {
            if (result.startsWith("status=1 keep=true")) {
                // Keeps what follows "message=" (8 characters). For example, "status=1 keep=true
                // id=SmpPlugin2 message={\"startTime\":26}" yields {"startTime":26}.
                messages.add(result.substring(result.indexOf("message=") + 8));
            }
        }
        return messages;
    }

    @Test
    public void playsAProgrammeFullScreenFromItsIdAtTheStartSecond() throws Exception {
        load("loadPlayer", "p0000001", 20, null);
        assertEquals("uk.co.quarator.smpan.ui.fullscreen.FullScreenPlayerActivity", console.current.getClass().getName());
        assertEquals("Title p0000001", text("smp_top_bar_title"));
        assertTrue(shown("pause_button"));
        // Allows one extra second because playback may already have ticked past the start second
        // by the time the label is read.
        assertTrue(text("elapsed"), elapsed() >= 20 && elapsed() < 22);
        play(3);
    }

    @Test
    public void aSamlTokenSelectsTheSecureMediaSelector() throws Exception {
        load("loadPlayer", "p0000001", 0, "local-saml-token");
        assertTrue(shown("pause_button"));
        results.addAll(console.call("SmpPlugin", "closePlayer", "[]"));

        // Only the secure media selector reads the token, and it refuses an unknown one.
        load("loadPlayer", "p0000001", 0, "unknown-token");
        // Because the secure selector rejects the unknown token, the load settles on the error
        // panel and the pause button never shows.
        assertTrue(shown("smp_error_panel"));
        assertFalse(shown("pause_button"));
    }

    @Test
    public void resumePointsArriveOnPauseAndAtTheEndButNotOnAStopThatDidNotMove() throws Exception {
        load("loadPlayer", "p0000001", 24, null);
        play(2);
        int paused = elapsed();
        console.find("pause_button").performClick();
        results.addAll(console.poll());
        // A pause sends exactly one resume point, at the paused second.
        assertEquals("[{\"startTime\":" + paused + "}]", sent().toString());

        console.find("play_button").performClick();
        waitFor(() -> shown("pause_button"));
        play(2);
        // The end is always sent; the stop that follows at the same position is not.
        playToEnd();
        int ended = elapsed();
        // After a further second and a poll, only the pause point and the end point have been
        // sent.
        console.idle(1000);
        results.addAll(console.poll());
        assertEquals("[{\"startTime\":" + paused + "}, {\"startTime\":" + ended + "}]", sent().toString());
    }

    @Test
    public void closeSendsTheMovedPositionAndTheNextEpisodeLoadsWithNewLabels() throws Exception {
        load("loadPlayer", "p0000001", 0, null);
        play(4);
        int closed = elapsed();
        results.addAll(console.call("SmpPlugin", "closePlayer", "[]"));
        // closePlayer is the third call after configure and load, hence SmpPlugin3.
        assertTrue(results.toString(), results.contains("status=1 keep=false id=SmpPlugin3 message=OK"));
        assertEquals("[{\"startTime\":" + closed + "}]", sent().toString());

        results.clear();
        load("loadNextEpisode", "p0000001", "Next episode", 0, null);
        assertEquals("Next episode", text("smp_top_bar_title"));
        assertTrue(shown("pause_button"));
        play(2);
        int paused = elapsed();
        console.find("pause_button").performClick();
        results.addAll(console.poll());
        // Results of the next episode reach the callback of the call that loaded it.
        assertEquals("[status=1 keep=true id=SmpPlugin4 message={\"startTime\":" + paused + "}]", results.toString());
    }

    @Test
    public void nextEpisodePanelShowsNearTheEndWithItsCountdownAndPlaysNextOnATap() throws Exception {
        setNextEpisode();
        load("loadPlayer", "p0000001", 10, null);
        // Steps one second at a time from 10 to 14, checking that the panel stays hidden before
        // its window opens.
        while (elapsed() < 14) {
            assertFalse(shown("next_episode_panel_title"));
            play(1);
        }
        assertFalse(shown("next_episode_panel_title"));
        play(1);
        // The window includes its first second: 30 - 15 <= 15.
        assertEquals(15, elapsed());
        assertTrue(shown("next_episode_panel_title"));
        play(1);
        assertTrue(shown("next_episode_panel_title"));
        assertEquals("Next episode starts in", text("next_episode_panel_title"));
        assertEquals("Night Garden Walk", text("next_episode_panel_episode_name"));
        // The 1799-second duration appears as 29 minutes, so minutes are rounded down.
        assertEquals("29 min", text("next_episode_panel_duration"));
        assertEquals("PG", text("next_episode_panel_parental_guidelines"));
        // HDFlag true shows "HD", and CCFlag false keeps the subtitles badge hidden.
        assertEquals("HD", text("next_episode_panel_resolution"));
        assertFalse(shown("next_episode_panel_subtitles"));
        assertEquals("A walk.", text("next_episode_panel_description"));
        // The default test device is a phone, which selects the phone media set. The tablet test
        // checks the other case.
        assertEquals("mobile-phone-main", MediaSet.getMediaSet());

        int shownAtTap = elapsed();
        console.find("next_episode_panel_preview_image").performClick();
        results.addAll(console.poll());
        // The resume point (the last progress report, which may come after the shown one) lies in
        // the panel's window, then the panel asks for the next episode.
        List<String> sent = sent();
        assertEquals(sent.toString(), "{\"type\":\"cp-playNext\"}", sent.get(1));
        // Removing every non-digit from {"startTime":N} leaves the number N.
        int resumedAt = Integer.parseInt(sent.get(0).replaceAll("\\D", ""));
        assertTrue(sent.toString(), resumedAt >= shownAtTap && resumedAt < 30);

        // The page answers with the next episode, in the same player, whose panel comes again.
        setNextEpisode();
        // Starts at 14 so the next single second lands at 15, inside the 15-second window again.
        load("loadNextEpisode", "p0000001", "Next episode", 14, null);
        assertEquals("Next episode", text("smp_top_bar_title"));
        play(1);
        assertTrue(shown("next_episode_panel_title"));
    }

    @Test
    public void panelLeavesWhenPlaybackSeeksOutOfItsWindowAndCountsDown() throws Exception {
        setNextEpisode();
        load("loadPlayer", "p0000001", 15, null);
        waitFor(() -> shown("next_episode_panel_title"));
        play(6);
        // With 9 of the window's 15 seconds left, the ring shows 9 * 100 / 15 = 60 percent.
        int left = 30 - elapsed();
        View timer = console.find("next_episode_panel_timer");
        // textProgress holds the remaining seconds as text.
        assertEquals(String.valueOf(left), ReflectionHelpers.getField(timer, "textProgress"));
        console.idle(2500);
        // The ring angle is percent * 3.6 degrees, with the percent from integer division. For 9 s
        // left: 9 * 100 / 15 = 60, and 60 * 3.6 = 216 degrees.
        assertEquals(left * 100 / 15 * 3.6f, (float) ReflectionHelpers.getField(timer, "angle"), 0.5f);

        // Second 5 leaves 25 s to go, which is outside the 15-second window.
        seekTo(5);
        console.idle(500);
        results.addAll(console.poll());
        assertFalse(shown("next_episode_panel_title"));

        // A closed panel stays away inside the window, and comes back after the window is left.
        seekTo(20);
        waitFor(() -> shown("next_episode_panel_title"));
        console.find("next_episode_panel_close_icon").performClick();
        console.idle(500);
        play(1);
        assertFalse(shown("next_episode_panel_title"));
        // Leaving the window and re-entering it lifts the earlier close.
        seekTo(5);
        seekTo(20);
        waitFor(() -> shown("next_episode_panel_title"));
    }

    @Test
    public void cancelThenEndReplaysFromTheBeginningAndCloseThenStops() throws Exception {
        setNextEpisode();
        load("loadPlayer", "p0000001", 15, null);
        waitFor(() -> shown("next_episode_panel_title"));
        console.find("next_episode_panel_cancel").performClick();
        console.idle(1000);
        results.addAll(console.poll());
        assertEquals("Next episode", text("next_episode_panel_title"));
        assertFalse(shown("next_episode_panel_timer"));
        assertEquals("[{\"type\":\"cp-cancel\"}]", sent().toString());

        // The end replays the programme from its beginning, paused, instead of playing the next.
        int last = elapsed();
        playToEnd();
        // After the cancel, the end reloads at 0 and waits paused, shown by the play button.
        waitFor(() -> shown("play_button") && elapsed() == 0);
        assertTrue(shown("next_episode_panel_title"));
        assertEquals("[{\"type\":\"cp-cancel\"}, {\"startTime\":" + last + "}]", sent().toString());

        // Closing the panel now stops the player, which sends the reloaded position.
        console.find("next_episode_panel_close_icon").performClick();
        console.idle(1000);
        // The third message is the resume point of the reloaded position.
        waitFor(() -> sent().size() == 3);
        assertEquals("{\"startTime\":0}", sent().get(2));
    }

    @Test
    public void panelShowsAfterThePlayoutWindowIsDetachedAndAttachedAgain() throws Exception {
        setNextEpisode();
        load("loadPlayer", "p0000001", 10, null);
        // The activity's window and root are private fields, read by reflection so the detach and
        // attach run as the activity would run them.
        PlayoutWindow window = ReflectionHelpers.getField(console.current, "playoutWindow");
        ViewGroup root = ReflectionHelpers.getField(console.current, "root");
        window.detachFromViewGroup(root);
        window.attachToViewGroup(root);
        // The detach cleared the next episode, so the page gives it again.
        setNextEpisode();
        // Playing from 10 to 16 passes second 15, where the window opens.
        play(6);
        assertTrue(shown("next_episode_panel_title"));
        results.addAll(console.call("SmpPlugin", "closePlayer", "[]"));
    }

    @Test
    public void progressBarCanBeCreatedInCode() {
        // No attribute set: every default is read.
        new RoundedEdgeProgressBar(console.current).setProgressNoAnimation(50);
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletsGetTheTabletMediaSetAndTheEndOfTheCountdownPlaysNext() throws Exception {
        setNextEpisode();
        load("loadPlayer", "p0000001", 14, null);
        // The sw600dp qualifiers make the device a tablet, which selects the tablet media set.
        assertEquals("mobile-tablet-main", MediaSet.getMediaSet());
        // Two seconds from 14 reach 16, inside the window.
        play(2);
        assertTrue(shown("next_episode_panel_title"));

        // The countdown runs out with the programme: the next episode is asked for.
        int last = elapsed();
        playToEnd();
        waitFor(() -> sent().size() == 2);
        // With the panel left open, the end sends the last resume point and then asks for the next
        // episode.
        assertEquals("[{\"startTime\":" + last + "}, {\"type\":\"cp-playNext\"}]", sent().toString());
    }
}
