package com.pelberix.bbcextrasmp.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localstats.StatsRecorder;

import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.delegate.ati.AtiDelegate;
import uk.co.quarator.echo.delegate.comscore.ComScoreDelegate;
import uk.co.quarator.echo.delegate.spring.SpringDelegate;
import uk.co.quarator.echo.delegate.spring.SpringStreamsWrapper;
import uk.co.quarator.echo.device.DefaultDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.identity.UserPromiseHelper;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.WebviewCookieManager;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider;
import uk.co.quarator.smpcontrib.echostats.EchoAVStatisticsProvider;

@RunWith(RobolectricTestRunner.class)
public class EchoClientTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
    }

    private static List<Map<String, String>> atiHits() {
        List<Map<String, String>> hits = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ATI")) {
            Uri uri = Uri.parse("http://hit/?" + item.msg);
            Map<String, String> hit = new HashMap<>();
            for (String name : uri.getQueryParameterNames()) {
                hit.put(name, uri.getQueryParameter(name));
            }
            hits.add(hit);
        }
        return hits;
    }

    private static Media episode() {
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        media.setVersionId("p0abc123");
        media.setLength(60000);
        return media;
    }

    @Test
    public void theAppsClientSendsViewsAndAvEventsToAti() throws Exception {
        StatsRecorder recorder = StatsRecorder.start();
        System.setProperty("welsavo.ati.url", recorder.baseUrl() + "/hit");
        EchoClientFactory.configAnalytics("welsavo", "PROD");
        EchoClient echo;
        try {
            echo = EchoClientFactory.getEchoClient(context, "gigya-1");
        } finally {
            System.clearProperty("welsavo.ati.url");
        }
        echo.viewEvent("video.page", null);
        echo.setPlayerName("SMP-AN");
        echo.setPlayerVersion("33.4858");
        echo.setMedia(episode());
        echo.avPlayEvent(0, new HashMap<String, String>());
        echo.avPauseEvent(5000, new HashMap<String, String>());
        echo.avEndEvent(60000, new HashMap<String, String>());

        List<Map<String, String>> hits = atiHits();
        assertEquals(4, hits.size());
        for (Map<String, String> hit : hits) {
            assertEquals("598259", hit.get("s"));
            assertEquals("welsavo", hit.get("profile"));
        }
        assertEquals("view", hits.get(0).get("ev"));
        assertEquals("video.page", hits.get(0).get("p"));
        assertEquals("avPlay", hits.get(1).get("ev"));
        assertEquals("p0abc123", hits.get(1).get("version_id"));
        assertEquals("SMP-AN", hits.get(1).get("player_name"));
        assertEquals("avPause", hits.get(2).get("ev"));
        assertEquals("5000", hits.get(2).get("pos"));
        assertEquals("avEnd", hits.get(3).get("ev"));
        List<String> received = recorder.awaitRequests(4, 5000);
        recorder.stop();
        assertEquals(4, received.size());
        assertTrue(received.get(1), received.get(1).startsWith("GET /hit?s=598259&") && received.get(1).contains("ev=avPlay"));
        // comScore and BARB are off in the app's config
        assertTrue(ShadowLog.getLogsForTag("comScore").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("SpringStreams").isEmpty());
    }

    @Test
    public void theConfigPicksTheDelegatesAndEachDeliversItsEvents() {
        HashMap<String, String> config = new HashMap<>();
        config.put("comscore.enabled", "true");
        config.put("ati.enabled", "TRUE");
        config.put("barb.enabled", "true");
        config.put("destination", "598260");
        EchoClient echo = new EchoClient("app", ApplicationType.MOBILE_APP, "app.page", context, config, null);

        List<Delegate> delegates = echo.getDelegates();
        assertEquals(3, delegates.size());
        assertTrue(delegates.get(0) instanceof ComScoreDelegate);
        assertTrue(delegates.get(1) instanceof AtiDelegate);
        assertTrue(delegates.get(2) instanceof SpringDelegate);

        echo.setPlayerName("SMP-AN");
        echo.setPlayerVersion("33.4858");
        echo.setMedia(episode());
        echo.avPlayEvent(0, new HashMap<String, String>());

        assertEquals("598260", atiHits().get(0).get("s"));
        assertTrue(ShadowLog.getLogsForTag("comScore").get(1).msg.startsWith("play 0"));
        String track = ShadowLog.getLogsForTag("SpringStreams").get(0).msg;
        assertTrue(track, track.contains("stream=od") && track.contains("cq=p0abc123") && track.contains("duration=60"));

        config.put("comscore.enabled", "false");
        config.put("barb.enabled", "no");
        delegates = new EchoClient("app", ApplicationType.MOBILE_APP, "app.page", context, config, null).getDelegates();
        assertEquals(1, delegates.size());
        assertTrue(delegates.get(0) instanceof AtiDelegate);
    }

    @Test
    public void labelsAndCounterNamesAreCleansedOnCopies() {
        EchoClientFactory.configAnalytics("welsavo_acceptance", "test");
        EchoClient echo = EchoClientFactory.getEchoClient(context, null);
        echo.addLabel("title", "  Line one\n\tline   two ");
        HashMap<String, String> shared = new HashMap<>();
        shared.put("note", "a\u0007b");
        echo.viewEvent(" My Page..Home. ", shared);

        Map<String, String> hit = atiHits().get(0);
        assertEquals("598260", hit.get("s"));
        assertEquals("welsavo_acceptance", hit.get("profile"));
        assertEquals("Line one line two", hit.get("title"));
        assertEquals("a b", hit.get("note"));
        assertEquals("my_page.home", hit.get("p"));
        assertEquals("a\u0007b", shared.get("note"));
        assertEquals(1, shared.size());
    }

    @Test
    public void bothStatisticsProvidersReportScrubAndEndWithAnyMapOfCustomParameters() {
        EchoClientFactory.configAnalytics("welsavo", "test");
        EchoClient echo = EchoClientFactory.getEchoClient(context, null);
        echo.setMedia(episode());
        List<AVStatisticsProvider> providers = List.of(new EchoAVStatisticsProvider(echo), new WelsaVoAVStatisticsProvider(echo));
        for (AVStatisticsProvider provider : providers) {
            provider.trackScrub(MediaPosition.fromMilliseconds(5000), MediaPosition.fromMilliseconds(9000), Map.of("source", "seekbar"));
            provider.trackEnd(MediaProgress.zero(), Collections.<String, String>emptyMap());
        }

        List<Map<String, String>> hits = atiHits();
        assertEquals(4, hits.size());
        for (int i = 0; i < 4; i += 2) {
            assertEquals("avSeek", hits.get(i).get("ev"));
            assertEquals("5000", hits.get(i).get("pos"));
            assertEquals("seekbar", hits.get(i).get("source"));
            assertEquals("avEnd", hits.get(i + 1).get("ev"));
        }
    }

    @Test
    public void aSpringStreamsWrapperEqualsItselfAndAWrapperOfTheSameInstance() {
        SpringStreamsWrapper wrapper = new SpringStreamsWrapper("site", "app", context);
        SpringStreamsWrapper other = new SpringStreamsWrapper("site", "app", context);

        assertEquals(wrapper, wrapper);
        assertEquals(wrapper, other);
        assertTrue(List.of(wrapper).contains(other));
    }

    @Test
    public void aHelperWithWebviewCookiesOffRemovesTheCookieAnEarlierHelperSet() {
        final Map<String, String> cookies = new HashMap<>();
        WebviewCookieManager cookieManager = new WebviewCookieManager() {
            @Override
            public void setCookie(String domain, String name, String value) {
                cookies.put(domain, name + "=" + value);
            }

            @Override
            public String getCookie(String domain) {
                return cookies.get(domain);
            }

            @Override
            public void deleteCookieWithName(String domain, String name) {
                cookies.remove(domain);
            }
        };
        DefaultDeviceDataProvider device = new DefaultDeviceDataProvider(context);

        new UserPromiseHelper(device, cookieManager, true).setBbcUser(null);
        assertEquals(2, cookies.size());
        new UserPromiseHelper(device, cookieManager, false).setBbcUser(null);

        assertTrue(cookies.toString(), cookies.isEmpty());
    }
}
