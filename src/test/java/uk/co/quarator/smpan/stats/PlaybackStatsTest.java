/*
 * Plays programmes through the app as its page would, and checks what reaches the local stats
 * recorder. Before each test the local media selector and recorder are started, with the three
 * collector URL properties pointed at the recorder; after each test the properties are cleared.
 * play issues SmpPlugin's configure and loadPlayer, waits for the full-screen player to open, then
 * idles until a predicate holds on the recorded requests. The tests filter those requests by
 * prefix and check the ATI events, the rdot reports and the metrics. One test instead checks
 * StatisticsSenderPeriodicUpdater alone, with a proxy provider and an executor that only records.
 */
package uk.co.quarator.smpan.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import co.pelberix.axischromecast.AppConsole;
import localmediaselector.LocalMediaSelector;
import localstats.StatsRecorder;
import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider;
import uk.co.quarator.smpan.stats.av.StatisticsSenderPeriodicUpdater;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

/**
 * Statistics, AV monitoring and metrics of a playback as the page starts it: SmpPlugin's configure
 * and loadPlayer through the start command, the full-screen player opened, the programme played
 * to its end (p0000001 lasts 30 s). The collectors are the local recorder.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackStatsTest {
    private LocalMediaSelector mediaSelector;
    private StatsRecorder recorder;

    @Before
    public void setUp() throws Exception {
        mediaSelector = LocalMediaSelector.start();
        recorder = StatsRecorder.start();
        // Set before any player is built, so every collector URL the player reads resolves to the
        // recorder.
        System.setProperty("welsavo.avmonitoring.url", recorder.baseUrl() + "/rdot");
        System.setProperty("welsavo.monitoring.url", recorder.baseUrl() + "/metrics");
        System.setProperty("welsavo.ati.url", recorder.baseUrl() + "/ati");
    }

    @After
    public void tearDown() {
        System.clearProperty("welsavo.avmonitoring.url");
        System.clearProperty("welsavo.monitoring.url");
        System.clearProperty("welsavo.ati.url");
        recorder.stop();
    }

    /**
     * Plays the programme until the collectors' requests satisfy done (or 60 s of play), letting
     * real time pass too for the threads that resolve, prepare and send.
     */
    private List<String> play(String vpid, Predicate<List<String>> done) throws Exception {
        AppConsole console = AppConsole.start();
        // The third and fourth arguments point media resolution at the local selector's plain and
        // secure base URLs.
        console.call("SmpPlugin", "configure", "[\"welsavo\",\"prod\",\"" + mediaSelector.baseUrl() + "\",\"" + mediaSelector.secureBaseUrl() + "\"]");
        // The labels carry duration "60" and the next object episodePID e1; the ATI play hit later
        // shows them as length=60000 and episode_id=e1.
        console.call("SmpPlugin", "loadPlayer", "[\"" + vpid + "\",\"Title\",0,null,{\"duration\":\"60\",\"bb_gigya_id\":\"g1\"},{\"episodePID\":\"e1\"}]");
        // Waits up to 100 idles of 100 ms for the player activity to be started.
        for (int i = 0; i < 100 && console.openStarted() == null; i++) {
            console.idle(100);
        }
        // Up to 600 idles of 100 ms, the 60 s limit, each with 5 ms of real sleep so background
        // threads can run.
        for (int i = 0; i < 600 && !done.test(recorder.requests()); i++) {
            console.idle(100);
            Thread.sleep(5);
        }
        // A further 200 ms of real time lets requests still in flight be recorded before the list
        // is read.
        Thread.sleep(200);
        return recorder.requests();
    }

    /** A played programme: the ended heartbeat (the third report), both metrics and Echo's end. */
    private static boolean ended(List<String> requests) {
        // Three rdot reports mean the intent and two heartbeats; two metrics POSTs and an avEnd
        // hit complete the played programme.
        return starting(requests, "GET /rdot/").size() >= 3 && starting(requests, "POST /metrics").size() >= 2
                && String.valueOf(requests).contains("ev=avEnd");
    }

    /**
     * Keeps the recorded order, so indexes into the result follow the order the requests arrived.
     */
    private static List<String> starting(List<String> requests, String prefix) {
        List<String> found = new ArrayList<>();
        for (String request : requests) {
            if (request.startsWith(prefix)) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void eachPlayerEventReachesTheAppsProviderAndEcho() throws Exception {
        List<String> ati = starting(play("p0000001", PlaybackStatsTest::ended), "GET /ati?");
        List<String> events = new ArrayList<>();
        for (String hit : ati) {
            // The event name is the ev parameter after ? or &, and \w+ stops at the next &.
            Matcher event = Pattern.compile("[?&]ev=(\\w+)").matcher(hit);
            assertTrue(event.find());
            events.add(event.group(1));
        }
        // Only the first four hits are fixed; any later hits are allowed.
        assertEquals("[view, userAct, avPlay, avEnd]", events.subList(0, 4).toString());
        // the load's "play" action, then the session the provider built from the load and labels
        assertTrue(ati.get(1), ati.get(1).contains("action_name=play") && ati.get(1).contains("action_type=positiveActionPerformed")
                && ati.get(1).contains("mediaplayer_name=smp-an"));
        String play = ati.get(2);
        assertTrue(play, play.contains("version_id=p0000001") && play.contains("episode_id=e1") && play.contains("length=60000")
                && play.contains("player_name=SMP-AN") && play.contains("player_version=33.4858") && play.contains("pos=0"));
    }

    @Test
    public void aStopBeforeTheFirstProgressKeepsLaterProgressFromStartingUpdates() {
        List<Runnable> started = new ArrayList<>();
        PeriodicExecutor executor = new PeriodicExecutor() {
            @Override public void startRunning(Runnable runnable, Interval interval) { started.add(runnable); }
            @Override public void stopRunnable(Runnable runnable) { started.remove(runnable); }
        };
        // Every provider method returns null, which is enough for void methods here.
        AVStatisticsProvider provider = (AVStatisticsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AVStatisticsProvider.class}, (proxy, method, args) -> null);
        EventBus eventBus = new EventBus();
        StatisticsSenderPeriodicUpdater updater = new StatisticsSenderPeriodicUpdater(provider, Interval.fromMillis(1000), executor, eventBus);
        updater.readyToStart();
        // A stop before any progress; the progress event after it must start no update, and only a
        // new readyToStart starts one.
        updater.stopSendingUpdates();
        eventBus.announce(new MediaProgressEvent(MediaProgress.zero()));
        assertEquals(0, started.size());
        updater.readyToStart();
        assertEquals(1, started.size());
    }

    @Test
    public void aPlaybackSendsIntentToPlayThenInitialAndEndedHeartbeats() throws Exception {
        List<String> rdot = starting(play("p0000001", PlaybackStatsTest::ended), "GET /rdot/");
        assertEquals(String.valueOf(recorder.requests()), 3, rdot.size());
        // The intent's 36-character session id is captured so the heartbeats can be checked
        // against the same session.
        Matcher intent = Pattern.compile("GET /rdot/p/av/0/-/-/-/smp-an/-/([0-9a-f-]{36})/-/-/-/-/video/ondemand/-/p0000001/").matcher(rdot.get(0));
        assertTrue(rdot.get(0), intent.matches());
        // Unlike the intent, the heartbeats carry the supplier cdn-a and the format dash.
        String heartbeat = "GET /rdot/i/av/0/-/-/-/smp-an/-/" + intent.group(1) + "/-/-/cdn-a/dash/video/ondemand/-/p0000001/-/-/-/-/-/";
        assertTrue(rdot.get(1), rdot.get(1).startsWith(heartbeat) && rdot.get(1).endsWith("/30.0/"));
        assertTrue(rdot.get(2), rdot.get(2).startsWith(heartbeat));
    }

    @Test
    public void aPlaybackSendsItsMetrics() throws Exception {
        List<String> metrics = starting(play("p0000001", PlaybackStatsTest::ended), "POST /metrics");
        assertEquals(2, metrics.size());
        // The first POST counts the resolution for the programme; the second carries a timeToPlay
        // timing.
        assertTrue(metrics.get(0), metrics.get(0).contains("\nmediaResolved.count=1 source=p0000001 "));
        assertTrue(metrics.get(1), metrics.get(1).matches("(?s)POST /metrics\ntimeToPlay\\.timing=\\d+ .*"));
        for (String metric : metrics) {
            assertTrue(metric, metric.contains(" content=ondemand.video") && metric.contains(" mediaResolved.supplier=cdn-a")
                    && metric.contains(" userAgent=") && metric.contains(" mediaContentIdentifier=p0000001"));
        }
    }

    @Test
    public void anUnknownProgrammesErrorIsReportedEverywhereWithoutAProgress() throws Exception {
        // Waits for an error report, an intent, a metrics POST and an avPause hit, since no ended
        // state comes for an unknown programme.
        List<String> requests = play("p9999999", r -> String.valueOf(r).contains("/rdot/e/") && String.valueOf(r).contains("/rdot/p/")
                && String.valueOf(r).contains("POST /metrics") && String.valueOf(r).contains("ev=avPause"));
        List<String> rdot = starting(requests, "GET /rdot/");
        // Only the intent and the error are expected, with no heartbeat.
        assertEquals(2, rdot.size());
        Matcher session = Pattern.compile("GET /rdot/p/av/0/-/-/-/smp-an/-/([0-9a-f-]{36})/.*").matcher(starting(rdot, "GET /rdot/p/").get(0));
        assertTrue(session.matches());
        // the error report names the error, in the intent's session, with "-" for the unknown
        // supplier and format and no position
        assertEquals("GET /rdot/e/av/0/-/-/-/smp-an/-/" + session.group(1) + "/-/-/-/-/video/ondemand/-/p9999999/-/-/-/-/-/0.0/0.0/mediaresolvererror/-/",
                starting(rdot, "GET /rdot/e/").get(0));
        assertTrue(starting(requests, "POST /metrics").get(0).startsWith("POST /metrics\nmediaResolved.error=1 reason=The media could not be resolved "));
        // the error reaches Echo as a user action, and as a pause at 0 since nothing has played
        List<String> ati = starting(requests, "GET /ati?");
        // The ATI hits at indexes 2 and 3 are checked: the error user action, then the pause at 0.
        assertTrue(ati.get(2), ati.get(2).contains("action_name=error_1052") && ati.get(2).contains("action_type=error"));
        assertTrue(ati.get(3), ati.get(3).contains("ev=avPause") && ati.get(3).contains("pos=0"));
    }
}
