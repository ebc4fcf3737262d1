/*
 * Builds media selector clients from base URLs in static fields, which start with defaults and can
 * be replaced by configMediaSelectorClient. Each call makes a new client whose configuration uses
 * the app name as user agent and the device's media set, wrapped in HandlerMediaSelectorClient
 * with a Handler on the main Looper.
 */
package com.pelberix.bbcextrasmp.factories;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelberix.bbcextrasmp.config.MediaSet;
import com.pelberix.bbcextrasmp.config.SmpMediaSelectorConfiguration;
import com.pelberix.bbcextrasmp.utils.ApplicationUtils;

import uk.co.quarator.mediaselector.HandlerMediaSelectorClient;
import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.mediaselector.networking.JavaClientNetworking;
import uk.co.quarator.smpan.MediaSelectorBaseUrl;
import uk.co.quarator.smpan.SecureMediaSelectorBaseUrl;

public class MediaSelectorClientFactory {

    private static String baseUrl = "http://open.live.quarator.co.uk/mediaselector/5/select";
    private static String secureBaseUrl = "https://av-media-sslgate.live.quarator.co.uk/saml/mediaselector/5/select";

    /**
     * Only clients built after this call use the new URLs, since each client copies them at build
     * time.
     */
    public static void configMediaSelectorClient(String mediaSelectorBaseUrl, String mediaSelectorSecureBaseUrl) {
        baseUrl = mediaSelectorBaseUrl;
        secureBaseUrl = mediaSelectorSecureBaseUrl;
    }

    public static MediaSelectorClient getMediaSelectorClient(Context context) {
        // The media set is read below at build time, so device info must already have been
        // computed.
        String userAgent = ApplicationUtils.getApplicationName(context);
        return new HandlerMediaSelectorClient(new MediaSelectorClient.MediaSelectorClientBuilder()
                .withNetwork(new JavaClientNetworking())
                .withConfig(new SmpMediaSelectorConfiguration(
                        new MediaSelectorBaseUrl(baseUrl),
                        new SecureMediaSelectorBaseUrl(secureBaseUrl),
                        userAgent,
                        MediaSet.getMediaSet()))
                .build(), new Handler(Looper.getMainLooper()));
    }
}
