package uk.co.quarator.echo.delegate.ati;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends ATI hits: each hit is the site id plus its parameters as a query string. Every hit is
 * written to the Android log under the tag "ATI" and, when a collector URL is set, sent to it as a
 * GET on a background thread.
 */
public class AtiTag {
    private static final String TAG = "ATI";
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ati-hits");
            thread.setDaemon(true);
            return thread;
        }
    });

    private String siteId;
    private String logUrl;

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setLogUrl(String logUrl) {
        this.logUrl = logUrl;
    }

    /**
     * @return the query string of the hit
     */
    public String send(Map<String, String> parameters) {
        StringBuilder query = new StringBuilder("s=").append(encode(siteId));
        // Sorted, so a hit's text does not depend on map order.
        for (Map.Entry<String, String> entry : new TreeMap<>(parameters).entrySet()) {
            if (entry.getValue() != null) {
                query.append('&').append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
        }
        final String hit = query.toString();
        Log.i(TAG, hit);
        final String url = logUrl;
        if (url != null && !url.isEmpty()) {
            SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    get(url + (url.contains("?") ? "&" : "?") + hit);
                }
            });
        }
        return hit;
    }

    private static void get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.getResponseCode();
        } catch (Exception e) {
            Log.w(TAG, "hit not sent: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
