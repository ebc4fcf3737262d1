/*
 * Checks that AV monitoring heartbeats follow the player's periodic timing, using a
 * PeriodicExecutor that records each started runnable with its interval and runs it once at start.
 * The first test calls RDotAVMonitoring directly and captures the URL it builds. The second builds
 * a whole player around the executor and waits until a 10 s runnable appears. It then runs 1 s
 * progress ticks and that 10 s metronome by hand, and reads what the local stats recorder
 * received. The running map is the state the executor and the helpers share, and pausing must take
 * the metronome out of it.
 */
package uk.co.quarator.smpan.avmonitoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import localmediaselector.LocalMediaSelector;
import localstats.StatsRecorder;
import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPBuilder;
import uk.co.quarator.smpan.avmonitoring.rdot.RDotAVMonitoring;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.model.MediaContentDashUrl;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;
import uk.co.quarator.smpcontrib.echostats.EchoAVStatisticsProvider;
import uk.co.quarator.smpcontrib.echostats.EchoUserInteractionStatisticsProvider;

/**
 * Heartbeat timing, through a player SMPBuilder builds with a periodic executor whose ticks the
 * test makes: the metronome's start tick is no heartbeat, each later tick (10 s apart) is one with
 * the last progress, and leaving playing stops the ticks.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartbeatTimingTest {
    /**
     * Insertion order keeps ticking's results in start order; keyed by runnable, so starting the
     * same runnable twice leaves one entry holding the later interval.
     */
    private final Map<Runnable, Interval> running = new LinkedHashMap<>();

    private final PeriodicExecutor executor = new PeriodicExecutor() {
        @Override
        public void startRunning(Runnable runnable, Interval interval) {
            running.put(runnable, interval);
            // Runs once at once as the start tick, which the class expects to send no heartbeat.
            runnable.run();
        }

        @Override
        public void stopRunnable(Runnable runnable) {
            running.remove(runnable);
        }
    };

    /**
     * Matches on the exact interval, so 1000 picks the progress tickers and 10000 the metronome;
     * an empty list means nothing with that interval is running yet.
     */
    private List<Runnable> ticking(long intervalMillis) {
        List<Runnable> found = new ArrayList<>();
        for (Map.Entry<Runnable, Interval> entry : running.entrySet()) {
            if (entry.getValue().toMillis() == intervalMillis) {
                found.add(entry.getKey());
            }
        }
        return found;
    }

    /** Lets fake time pass, with a progress tick each second. */
    private void play(int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Fake time moves first, so work posted for that second runs before the progress ticks
            // read the position.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            for (Runnable progress : ticking(1000)) {
                progress.run();
            }
        }
    }

    @Test
    public void aHeartbeatWithoutASupplierReportsADash() {
        List<URL> sent = new ArrayList<>();
        // sent::add captures each URL instead of sending it, so the assertions can read the path.
        RDotAVMonitoring monitoring = new RDotAVMonitoring(sent::add, new UUIDSessionIdentifierProvider());
        monitoring.overrideBaseUrl("http://127.0.0.1:9/rdot");
        monitoring.trackHeartbeat(new HeartBeat(new MediaContentDashUrl("http://127.0.0.1:9/a.mpd", ""), MediaMetadata.MediaAvType.VIDEO,
                MediaMetadata.MediaType.ONDEMAND, MediaProgress.zero(), null, new ResolvedTransferFormat("dash")) { });
        // Exactly one URL is expected, and its path has a dash in each of the three fields before
        // the dash format, video type and on-demand type.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).toString(), sent.get(0).toString().contains("/-/-/-/dash/video/ondemand/"));
    }

    @Test
    public void theStartTickIsNoHeartbeatLaterTicksAreAndLeavingPlayingStopsThem() throws Exception {
        LocalMediaSelector mediaSelector = LocalMediaSelector.start();
        StatsRecorder recorder = StatsRecorder.start();
        // Set before the player is built and never cleared here.
        System.setProperty("welsavo.monitoring.url", "http://127.0.0.1:9/");
        Context context = RuntimeEnvironment.getApplication();
        EchoClient echo = new EchoClient("test", ApplicationType.MOBILE_APP, "test.page", context, new HashMap<String, String>(), null);
        SMP smp = SMPBuilder.create(context, new UserAgent("test", "1"), new EchoAVStatisticsProvider(echo), new EchoUserInteractionStatisticsProvider(echo))
                .with(executor)
                .overrideAvMonitoringBaseUrl(recorder.baseUrl() + "/rdot")
                .build();
        smp.loadFullScreen(PlayRequest.create(new MediaContentDashUrl(mediaSelector.baseUrl().replace(LocalMediaSelector.SELECT_PATH, "") + "/cdn-a/media/p0000001.mpd", ""),
                MediaMetadata.MediaType.ONDEMAND, MediaMetadata.MediaAvType.VIDEO).withAutoplay(true).build());
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
        // Polls up to 200 times, each 10 ms of main-looper time plus 5 ms of real sleep, so at
        // most about 2 s of looper time passes before the metronome must be running.
        for (int i = 0; i < 200 && ticking(10000).isEmpty(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        List<String> requests = recorder.awaitRequests(2, 5000);
        assertEquals(String.valueOf(requests), 2, requests.size());
        // The second report is an /i/ heartbeat at 0.0 of 30.0.
        assertTrue(requests.get(1), requests.get(1).startsWith("GET /rdot/i/") && requests.get(1).endsWith("/0.0/30.0/"));

        // With no other 10 s runnable started, the first found is the metronome.
        Runnable metronome = ticking(10000).get(0);
        // Trace: four 1 s progress ticks put the position at 4 s, so the next metronome tick
        // reports 4.0; ten more make 14, hence 14.0 below.
        play(4);
        metronome.run();
        play(10);
        metronome.run();
        requests = recorder.awaitRequests(4, 5000);
        assertEquals(String.valueOf(requests), 4, requests.size());
        assertTrue(requests.get(2), requests.get(2).endsWith("/4.0/30.0/"));
        assertTrue(requests.get(3), requests.get(3).endsWith("/14.0/30.0/"));

        smp.pause();
        ShadowLooper.idleMainLooper();
        // Pausing must have called stopRunnable on the metronome, removing it from running.
        assertFalse(running.containsKey(metronome));
        recorder.stop();
    }
}
