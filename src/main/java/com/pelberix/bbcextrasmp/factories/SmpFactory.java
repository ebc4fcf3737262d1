/*
 * Builds the player and keeps the analytics state that later label updates share. getSMP creates
 * an analytics client from the user id in the echo labels, wraps it in a
 * WelsaVoAVStatisticsProvider, applies echo and theme labels, sends a page view, and builds the
 * player with the fallback and next-episode panel plugins. The client and provider live in static
 * fields, so setEchoLabels and setThemeLabels act on whichever player was built last and need
 * getSMP to have run first.
 */
package com.pelberix.bbcextrasmp.factories;

import android.content.Context;
import android.support.annotation.Nullable;

import com.pelberix.bbcextrasmp.interfaces.Action;
import com.pelberix.bbcextrasmp.interfaces.SmpListener;
import com.pelberix.bbcextrasmp.ui.NextEpisodePanelPluginFactory;
import com.pelberix.bbcextrasmp.utils.ApplicationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.echo.EchoClient;
import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPBuilder;
import uk.co.quarator.smpan.fallback.BBCMediaPlayerFallbackPluginFactory;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;
import uk.co.quarator.smpcontrib.echostats.EchoUserInteractionStatisticsProvider;

public class SmpFactory {

    /**
     * Replaced by every getSMP call.
     */
    private static WelsaVoAVStatisticsProvider avStatisticsProvider;
    private static EchoClient echoClient;

    /**
     * The text "null" is treated as an absent value by stringFromJSONObject.
     */
    private static final String NULL_VALUE = "null";

    private static final String ECHO_LABEL_GIGYA_ID = "bb_gigya_id";

    private static final String THEME_LABEL_BRAND_ID = "brandPID";
    private static final String THEME_LABEL_SERIES_ID = "seriesPID";
    private static final String THEME_LABEL_EPISODE_ID = "episodePID";

    private static final String ECHO_LABEL_DURATION = "duration";

    public static SMP getSMP(Context context,
                             JSONObject echoLabels,
                             JSONObject themeLabels,
                             SmpListener smpListener,
                             Action actionLoadNextEpisode,
                             Action actionReplayEpisode) {

        // Read before the client exists because the id is passed into the client's user.
        String gigyaId = stringFromJSONObject(ECHO_LABEL_GIGYA_ID, echoLabels);
        echoClient = EchoClientFactory.getEchoClient(context, gigyaId);
        avStatisticsProvider = new WelsaVoAVStatisticsProvider(echoClient);

        // Applied only after both static fields are set, since these methods write to the client
        // and the provider.
        setEchoLabels(echoLabels);
        setThemeLabels(themeLabels);

        echoClient.viewEvent("video.page", null);

        UserInteractionStatisticsProvider userInteractionStatisticsProvider = new EchoUserInteractionStatisticsProvider(echoClient);
        UserAgent userAgent = new UserAgent(ApplicationUtils.getApplicationName(context), "3.12.1");

        SMPBuilder smpBuilder =
                SMPBuilder.create(context, userAgent, avStatisticsProvider, userInteractionStatisticsProvider)
                .with(BBCMediaPlayerFallbackPluginFactory.createPluginFactory(context, userInteractionStatisticsProvider))
                .with(new NextEpisodePanelPluginFactory(smpListener, actionLoadNextEpisode, actionReplayEpisode));

        // The system property "welsavo.avmonitoring.url" points AV monitoring at another base URL.
        String avMonitoringBaseUrl = System.getProperty("welsavo.avmonitoring.url");
        // With the property unset, the builder keeps its default monitoring URL.
        if (avMonitoringBaseUrl != null) {
            smpBuilder.overrideAvMonitoringBaseUrl(avMonitoringBaseUrl);
        }

        return smpBuilder.build();
    }

    /**
     * Each label is added as text via String.valueOf, so numbers and booleans become their text
     * and JSON null becomes "null". A "duration" label is also turned into the media length in
     * milliseconds: {"duration": 1800} gives 1800000. Long.parseLong rejects non-integer text such
     * as "1800.5" with NumberFormatException.
     */
    public static void setEchoLabels(JSONObject echoLabels) {
        JSONArray labelNames = echoLabels.names();
        // names() is null for an object without labels
        if (labelNames != null) {
            int labelsLength = labelNames.length();
            for (int i = 0; i < labelsLength; i++) {
                try {
                    // A label that fails to read is logged and skipped; the loop carries on with
                    // the rest.
                    echoClient.addLabel(labelNames.getString(i), String.valueOf(echoLabels.get(labelNames.getString(i))));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        String durationString = stringFromJSONObject(ECHO_LABEL_DURATION, echoLabels);
        if (durationString != null) {
            long durationLong = Long.parseLong(durationString) * 1000; // Convert to milliseconds
            avStatisticsProvider.setMediaLength(durationLong);
        }
    }

    public static void setThemeLabels(JSONObject themeLabels) {
        // A missing or null key yields null, which overwrites any id set before.
        String brandId = stringFromJSONObject(THEME_LABEL_BRAND_ID, themeLabels);
        String seriesId = stringFromJSONObject(THEME_LABEL_SERIES_ID, themeLabels);
        String episodeId = stringFromJSONObject(THEME_LABEL_EPISODE_ID, themeLabels);
        avStatisticsProvider.setThemeLabels(brandId, seriesId, episodeId);
    }

    @Nullable
    private static String stringFromJSONObject(final String key, final JSONObject jsonObject) {
        if (key != null && jsonObject != null && jsonObject.has(key)) {
            final String valueOfObject = jsonObject.optString(key, null);
            if (valueOfObject != null) {
                final String valueAsString = String.valueOf(valueOfObject);
                if(!NULL_VALUE.equals(valueAsString)){
                    return valueAsString;
                }
            }
        }
        return null;
    }
}
