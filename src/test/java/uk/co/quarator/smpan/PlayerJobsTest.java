/*
 * Drives a whole player built by SMPBuilder against LocalMediaSelector under Robolectric. The jobs
 * covered are loading a vpid, playing, reporting progress and bitrate, pausing, seeking, stopping,
 * the pause timeout, errors, failover after decoder errors, subtitles, audio focus, calls, and
 * direct DASH and progressive urls. setUp starts the selector, points MediaSelectorClientFactory
 * at it and computes device data. Each player is given the shared Events listener, which records
 * callbacks as strings in order. waitFor polls while idling the main looper, while advance moves
 * the looper clock forward, so seconds of media play at once.
 */
package uk.co.quarator.smpan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.TrackRenderer;
import com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory;
import com.pelberix.bbcextrasmp.utils.DeviceUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import localmediaselector.LocalMediaSelector;
import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.android.DefaultBroadcastReceiverRegistrar;
import uk.co.quarator.smpan.logging.Logger;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaContentDashUrl;
import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaContentProgressiveUrl;
import uk.co.quarator.smpan.media.model.MediaContentVpid;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playback.exo.BBCExoPlayerFactory;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;
import uk.co.quarator.smpan.telephony.TelephonyManagement;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;

/**
 * The player's jobs through SMPBuilder.create(...).build(), as SmpFactory builds it, against the
 * local media selector (p0000001: 30 s DASH with captions on cdn-a and cdn-b; its progressive
 * file is missing).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One listener shared by every player a test builds, so its states collect events from all of
     * them.
     */
    private final Events events = new Events();
    /**
     * Holds log lines from the faulty-player builds; copy-on-write because the logger may be
     * called from other threads while the test reads.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();
    /**
     * Every player the faulty factory created, in creation order; the tests fail the last one
     * created.
     */
    private final List<FaultyPlayer> players = new ArrayList<>();
    private LocalMediaSelector selector;
    private HttpServer files;

    @Before
    public void setUp() throws Exception {
        selector = LocalMediaSelector.start();
        MediaSelectorClientFactory.configMediaSelectorClient(selector.baseUrl(), selector.secureBaseUrl());
        // Points the monitoring url at port 9 on the loopback address, so monitoring requests have
        // no real endpoint.
        System.setProperty("welsavo.monitoring.url", "http://127.0.0.1:9/");
        DeviceUtils.compute(context);
    }

    @After
    public void tearDown() {
        selector.stop();
        // Only the progressive-url test creates files.
        if (files != null) {
            files.stop(0);
        }
    }

    private SMPBuilder builder() {
        // Every AVStatisticsProvider method answers null through this proxy, so no statistics go
        // anywhere.
        AVStatisticsProvider avStatistics = (AVStatisticsProvider) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{AVStatisticsProvider.class}, (proxy, method, args) -> null);
        return SMPBuilder.create(context, new UserAgent("welsavo-test", "1.0"), avStatistics, UserInteractionStatisticsProvider.NULL)
                .overrideAvMonitoringBaseUrl("http://127.0.0.1:9");
    }

    /**
     * Registers Events for every state and report the tests assert on, and returns the same player
     * for chaining.
     */
    private SMP listened(SMP smp) {
        smp.addPlayingListener(events);
        smp.addPausedListener(events);
        smp.addStoppingListener(events);
        smp.addEndedListener(events);
        smp.addLoadingListener(events);
        smp.addErrorListener(events);
        smp.addProgressListener(events);
        smp.addUnpreparedListener(events);
        smp.addMediaEncodingListener(events);
        return smp;
    }

    private SMP build() {
        return listened(builder().build());
    }

    /** Built with a player factory whose players can be made to fail, as a CDN failing mid-stream. */
    private SMP buildWithFaultyPlayers() {
        // Wraps each created ExoPlayer in a FaultyPlayer and keeps it, so a test can fail the
        // current one or read the volume it was sent.
        return listened(builder().with(new BBCExoPlayerFactory() {
            @Override
            public ExoPlayer createExoPlayer() {
                FaultyPlayer player = new FaultyPlayer(ExoPlayer.Factory.newInstance(3));
                players.add(player);
                return player;
            }
        }).with(new Logger() {
            @Override
            public void log(LogMessage message) {
                log.add(message.createLogMessage());
            }
        }).build());
    }

    private MediaContentIdentifier vpid(String vpid) {
        return new MediaContentVpid(vpid, MediaSelectorClientFactory.getMediaSelectorClient(context));
    }

    private static PlayRequest request(MediaContentIdentifier id) {
        // Every request is on-demand video with autoplay, so load goes on to playing without a
        // play call.
        return PlayRequest.create(id, MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.VIDEO)
                .with(new MediaContentEpisodePid("b0000001")).withAutoplay(true).build();
    }

    /**
     * Polls up to 800 times at 10 ms, about 8 s, idling the main looper between checks; the final
     * assert checks once more so a timeout fails with a clear message.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 800 && !condition.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not reached", condition.call());
    }

    private static void advance(int seconds) {
        // Runs the main-looper tasks due within the next given seconds and moves the looper clock;
        // no real time passes.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private void playVpid(SMP smp, String vpid) throws Exception {
        smp.load(request(vpid(vpid)));
        waitFor(() -> events.has("playing"));
    }

    @Test
    public void vpidResolvesThroughTheMediaSelectorPlaysReportsProgressAndEnds() throws Exception {
        SMP smp = build();
        smp.load(request(vpid("p0000001")));
        waitFor(() -> events.has("playing"));
        // The listener first hears idle, then loading, leaving loading, and playing.
        assertEquals("[idle, loading, leavingLoading, playing]", events.states().toString());
        // The end time of 30000 ms matches the media's length.
        assertEquals(30000, events.progress.getEndTimeInMilliseconds());

        advance(10);
        // Ten seconds of clock are enough for the encoding listener to report a bitrate of
        // 1500000.
        assertTrue(events.has("bitrate:1500000"));
        waitFor(() -> events.progress.getPositionInMilliseconds() >= 10000);
        // Another 25 s carry playback past the 30 s end, so ended is reported.
        advance(25);
        assertTrue(events.has("ended"));
    }

    @Test
    public void pausePlaySeekAndStopReachTheDecoderAndTheListeners() throws Exception {
        SMP smp = build();
        playVpid(smp, "p0000001");
        advance(5);
        smp.pause();
        // Checked right after pause with no idling, so paused is reported within the pause call
        // itself.
        assertTrue(events.has("paused"));
        advance(5);
        // While paused, the player seeks to 20 s and then plays; the second playing event marks
        // the resume.
        smp.seekTo(MediaPosition.fromMilliseconds(20000));
        smp.play();
        waitFor(() -> events.count("playing") == 2);
        waitFor(() -> events.progress.getPositionInMilliseconds() >= 20000);
        smp.stop();
        // stop ends with stopped followed by idle, as the last two events.
        assertEquals("stopped", events.states().get(events.states().size() - 2));
        assertEquals("idle", events.states().get(events.states().size() - 1));

        // A second player with a 200 ms pause timeout: pausing it leads to one more stopped event
        // once the timeout passes under waitFor's idling.
        SMP timingOut = listened(builder().withPauseTimeout(Interval.fromMillis(200)).build());
        playVpid(timingOut, "p0000001");
        // Counted first because the shared Events already holds the first player's stopped event.
        int stops = events.count("stopped");
        timingOut.pause();
        waitFor(() -> events.count("stopped") == stops + 1);
    }

    @Test
    public void seekingBuffersAndComesBackToPlaying() throws Exception {
        SMP smp = build();
        playVpid(smp, "p0000001");
        // Cleared so that the assertion sees only the events the seek causes.
        events.clear();
        smp.seekTo(MediaPosition.fromMilliseconds(15000));
        waitFor(() -> events.has("playing"));
        // A seek while playing leaves playing, buffers through loading and comes back to playing.
        assertEquals("[leavingPlaying, loading, leavingLoading, playing]", events.states().toString());
        assertTrue(events.progress.getPositionInMilliseconds() >= 15000);
    }

    @Test
    public void selectorErrorsEndInTheErrorStateAndTellTheErrorListeners() throws Exception {
        SMP smp = build();
        // p0009999 is unknown to the selector and gives a media resolver error; p0000003 resolves
        // to nothing playable and gives playablecontentnotavailable.
        smp.load(request(vpid("p0009999")));
        waitFor(() -> events.has("fatal:mediaresolvererror"));
        smp.load(request(vpid("p0000003")));
        waitFor(() -> events.has("fatal:playablecontentnotavailable"));
        // Neither load ever reached playing.
        assertFalse(events.has("playing"));
    }

    @Test
    public void observableOnExecutorHandsErrorAndLeavingErrorToTheExecutor() throws Exception {
        SMP smp = build();
        List<Runnable> tasks = new CopyOnWriteArrayList<>();
        List<String> seen = new CopyOnWriteArrayList<>();
        SMPObservable.PlayerState.Error listener = new SMPObservable.PlayerState.Error() {
            @Override public void error(SMPError smpError) { seen.add("error"); }
            @Override public void leavingError() { seen.add("leavingError"); }
        };
        // The wrapper hands every listener call to the executor, here a list, so nothing reaches
        // the listener until the test runs the collected tasks.
        new SMPObservableOnExecutor(smp, tasks::add).addErrorStateListener(listener);
        smp.load(request(vpid("p0009999")));
        waitFor(() -> events.has("fatal:mediaresolvererror"));
        // Loading the playable vpid after the error is what produces leavingError.
        playVpid(smp, "p0000001");
        // Still empty, because both calls are queued and have not run.
        assertTrue(seen.isEmpty());
        for (Runnable task : tasks) {
            task.run();
        }
        // Running the tasks in order replays error, then leavingError.
        assertEquals("[error, leavingError]", seen.toString());
    }

    @Test
    public void decoderErrorFailsOverResumesExhaustsAndPlayTriesAgain() throws Exception {
        SMP smp = buildWithFaultyPlayers();
        playVpid(smp, "p0000001");
        // The first connection resolved is cdn-a's dash manifest.
        assertTrue(log.contains("Resolved url=" + selector.origin() + "/cdn-a/media/p0000001.mpd, supplier=cdn-a, transferFormat=dash"));
        advance(10);
        waitFor(() -> events.progress.getPositionInMilliseconds() >= 10000);

        events.clear();
        // Failing the current player with a 503 makes the player fail over; playback comes back on
        // cdn-b no earlier than the 10 s already reached.
        players.get(players.size() - 1).fail();
        waitFor(() -> events.has("playing"));
        assertTrue(log.contains("Resolved url=" + selector.origin() + "/cdn-b/media/p0000001.mpd, supplier=cdn-b, transferFormat=dash"));
        assertTrue(events.progress.getPositionInMilliseconds() >= 10000);

        events.clear();
        // The second failure leads to fatalerror, with no playing after it.
        players.get(players.size() - 1).fail();
        waitFor(() -> events.has("fatal:fatalerror"));
        assertFalse(events.has("playing"));

        // play after the fatal error starts again and resumes no earlier than 10 s.
        smp.play();
        waitFor(() -> events.has("playing"));
        assertTrue(events.progress.getPositionInMilliseconds() >= 10000);
    }

    @Test
    public void subtitlesShowWhenOnAndTheChoiceIsRemembered() throws Exception {
        SMPFacade smp = (SMPFacade) build();
        SubtitlesHolder holder = new SubtitlesHolder(context);
        // The holder is attached before playback so the subtitles have somewhere to render.
        smp.getCanManageSurfaces().attachSubtitlesToHolder(holder);
        smp.addSubtitlesStatusListener(events);
        playVpid(smp, "p0000001");
        assertTrue(events.has("subtitlesAvailable"));
        smp.subtitlesOn();
        advance(2);
        // Two seconds into playback with subtitles on, the holder shows the caption line timed for
        // that point.
        assertTrue(Shadows.shadowOf(holder).innerText().contains("Lights come on along the harbour."));

        Events later = new Events();
        // A fresh player reports the remembered "on" choice straight away, followed by unavailable
        // because it has loaded no media.
        build().addSubtitlesStatusListener(later);
        assertEquals("[subtitlesOn, subtitlesUnavailable]", later.states().toString());
        smp.subtitlesOff();
        // After subtitlesOff, the next fresh player reports off; index 2 is the first event after
        // the two recorded earlier.
        build().addSubtitlesStatusListener(later);
        assertEquals("subtitlesOff", later.states().get(2));
    }

    @Test
    public void audioFocusLossPausesDuckingLowersTheVolumeAndACallPauses() throws Exception {
        SMP smp = buildWithFaultyPlayers();
        playVpid(smp, "p0000001");
        // The listener from the player's last audio focus request lets the test send focus changes
        // directly.
        AudioManager.OnAudioFocusChangeListener focus = Shadows.shadowOf((AudioManager) context.getSystemService(Context.AUDIO_SERVICE))
                .getLastAudioFocusRequest().listener;

        // Ducking sends a volume of 0.1 to the first player, which FaultyPlayer.sendMessage
        // records; regaining focus sends 1.0.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        assertEquals(0.1f, players.get(0).volume, 0.001);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1.0f, players.get(0).volume, 0.001);

        // A transient loss pauses, and regaining focus plays again, giving a second playing event.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertTrue(events.has("paused"));
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(2, events.count("playing"));

        // A ringing phone-state broadcast pauses a second time once the main looper delivers it.
        context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        ShadowLooper.idleMainLooper();
        assertEquals(2, events.count("paused"));
    }

    @Test
    public void playingAgainWithoutAPauseLeavesNoCallListenersBehind() throws Exception {
        SMP smp = build();
        Set<Object> paused = new HashSet<>();
        // Forwards every SMP call to smp while tracking which paused listeners TelephonyManagement
        // adds and removes through it.
        SMP counted = (SMP) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SMP.class}, (proxy, method, args) -> {
            if (method.getName().equals("addPausedListener")) paused.add(args[0]);
            if (method.getName().equals("removePausedListener")) paused.remove(args[0]);
            return method.invoke(smp, args);
        });
        new TelephonyManagement(counted, new DefaultBroadcastReceiverRegistrar(context));
        playVpid(smp, "p0000001");
        events.clear();
        smp.seekTo(MediaPosition.fromMilliseconds(15000));
        waitFor(() -> events.has("playing"));
        smp.pause();
        assertTrue(events.has("paused"));
        // After a seek and a pause, no paused listener added through the proxy is still
        // registered; the message prints any that remain.
        assertTrue(String.valueOf(paused), paused.isEmpty());
    }

    @Test
    public void dashAndProgressiveUrlsPlayWithoutTheMediaSelector() throws Exception {
        // Serves a minimal MP4 from a local server on a free port, so a progressive url plays
        // without the selector.
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/clip.mp4", exchange -> {
            byte[] body = mp4(20000);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        files.start();
        SMP smp = build();
        smp.load(request(new MediaContentProgressiveUrl("http://127.0.0.1:" + files.getAddress().getPort() + "/clip.mp4", null)));
        waitFor(() -> events.has("playing"));
        // 20000 is the duration written into the mvhd box.
        assertEquals(20000, events.progress.getEndTimeInMilliseconds());

        events.clear();
        // The DASH manifest is fetched straight from the selector's cdn-b file route, with no
        // selection step.
        smp.load(request(new MediaContentDashUrl(selector.origin() + "/cdn-b/media/p0000001.mpd", null)));
        waitFor(() -> events.has("playing"));
        assertEquals(30000, events.progress.getEndTimeInMilliseconds());
    }

    @Test
    public void activityCallbacksStopHearingTheApplicationOnceTheirActivityIsDestroyed() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        List<String> heard = new ArrayList<>();
        new AndroidActivityCallbacks(activity.get()).addRotationListener(() -> heard.add("rotate"));
        // The configuration change reaches the listener while the activity is alive; after destroy
        // the same change is not heard, leaving exactly one rotate.
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration(context.getResources().getConfiguration()));
        activity.pause().stop().destroy();
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration(context.getResources().getConfiguration()));
        assertEquals("[rotate]", heard.toString());
    }

    /** An MP4 file holding just a movie header of the given length in milliseconds. */
    private static byte[] mp4(int durationMs) {
        // A 16-byte ftyp box, an 8-byte moov header and a 108-byte mvhd box.
        ByteBuffer file = ByteBuffer.allocate(16 + 8 + 108);
        // ftyp holds its size 16, its type, the major brand isom and minor version 0.
        file.putInt(16).put("ftypisom".getBytes()).putInt(0);
        // The moov size covers its own 8-byte header plus the mvhd inside it.
        file.putInt(8 + 108).put("moov".getBytes());
        // Version and flags, creation time and modification time are 0, and the timescale is 1000,
        // so the duration is counted in milliseconds; the remaining bytes stay zero from allocate.
        file.putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(durationMs);
        return file.array();
    }

    /** Records what the player tells its listeners, in order. */
    static final class Events implements SMPObservable.PlayerState.Playing, SMPObservable.PlayerState.Paused,
            SMPObservable.PlayerState.Stopped, SMPObservable.PlayerState.Ended, SMPObservable.PlayerState.Loading,
            SMPObservable.PlayerState.Unprepared, SMPObservable.ErrorListener, SMPObservable.ProgressListener,
            SMPObservable.SubtitlesStatusListener, SMPObservable.MediaEncodingListener {
        /**
         * Copy-on-write so player threads can append while the test thread reads.
         */
        private final List<String> states = new CopyOnWriteArrayList<>();
        /**
         * Only the latest progress is kept; volatile so the polling test thread sees each update.
         */
        volatile MediaProgress progress = MediaProgress.zero();

        List<String> states() { return states; }
        boolean has(String state) { return states.contains(state); }
        int count(String state) { int n = 0; for (String s : states) if (s.equals(state)) n++; return n; }
        void clear() { states.clear(); }

        @Override public void playing() { states.add("playing"); }
        @Override public void leavingPlaying() { states.add("leavingPlaying"); }
        @Override public void paused() { states.add("paused"); }
        @Override public void stopped() { states.add("stopped"); }
        @Override public void ended() { states.add("ended"); }
        @Override public void loading() { states.add("loading"); }
        @Override public void leavingLoading() { states.add("leavingLoading"); }
        @Override public void idle() { states.add("idle"); }
        /**
         * Errors are recorded with their id, giving strings such as fatal:mediaresolvererror.
         */
        @Override public void error(SMPError smpError) { states.add("fatal:" + smpError.id()); }
        @Override public void progress(MediaProgress mediaProgress) { progress = mediaProgress; }
        @Override public void mediaEncodingUpdated(MediaEncodingMetadata metadata) { states.add("bitrate:" + metadata.bitrate()); }
        @Override public void subtitlesAreOn() { states.add("subtitlesOn"); }
        @Override public void subtitlesAreOff() { states.add("subtitlesOff"); }
        @Override public void subtitlesAreAvailable() { states.add("subtitlesAvailable"); }
        @Override public void subtitlesAreUnavailable() { states.add("subtitlesUnavailable"); }
    }

    /** The player, plus a way to fail as a CDN does mid-stream, and the volume it was last given. */
    static final class FaultyPlayer implements ExoPlayer {
        private final ExoPlayer player;
        /**
         * Listeners are kept here as well as on the real player so that fail can call them
         * directly.
         */
        private final List<Listener> listeners = new ArrayList<>();
        float volume = 1f;

        FaultyPlayer(ExoPlayer player) {
            this.player = player;
        }

        void fail() {
            // Iterates over a copy, since a listener handling the error may add listeners or
            // release the player.
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayerError(new ExoPlaybackException("Response code: 503"));
            }
        }

        @Override public void addListener(Listener listener) { listeners.add(listener); player.addListener(listener); }
        @Override public void prepare(TrackRenderer... renderers) { player.prepare(renderers); }
        @Override public void setPlayWhenReady(boolean playWhenReady) { player.setPlayWhenReady(playWhenReady); }
        @Override public void seekTo(long positionMs) { player.seekTo(positionMs); }
        @Override public long getCurrentPosition() { return player.getCurrentPosition(); }
        @Override public long getDuration() { return player.getDuration(); }
        @Override public void stop() { player.stop(); }
        /**
         * Clearing on release keeps a released player's listeners from hearing a later fail.
         */
        @Override public void release() { player.release(); listeners.clear(); }
        @Override public void sendMessage(ExoPlayerComponent target, int type, Object message) {
            // Only Float messages are taken as the volume; every message is still passed on to the
            // real player.
            if (message instanceof Float) volume = (Float) message;
            player.sendMessage(target, type, message);
        }
        @Override public void blockingSendMessage(ExoPlayerComponent target, int type, Object message) { player.blockingSendMessage(target, type, message); }
        @Override public int getSelectedTrack(int renderer) { return player.getSelectedTrack(renderer); }
        @Override public void setSelectedTrack(int renderer, int track) { player.setSelectedTrack(renderer, track); }
    }
}
