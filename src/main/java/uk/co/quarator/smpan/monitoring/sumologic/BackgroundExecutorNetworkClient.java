/*
 * post only queues a task; send runs on the single worker thread, so posts go out in call order
 * and a slow one delays those behind it. Each send opens a fresh HttpURLConnection with 10-second
 * connect and read timeouts, writes the body as UTF-8, and reads the status only to log codes of
 * 300 or above. Exceptions stop at the catch, and the finally block disconnects whenever a
 * connection was opened.
 */
package uk.co.quarator.smpan.monitoring.sumologic;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Posts each body as text to its URL, one at a time on a background thread; a failed post is
 * logged and dropped.
 */
public final class BackgroundExecutorNetworkClient implements NetworkClient {
    private static final String TAG = "NetworkClient";
    /**
     * A single thread keeps the sends strictly sequential; the queue has no bound.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void post(final String body, final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(body, url);
            }
        });
    }

    private static void send(String body, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The bytes are encoded as UTF-8 to match the charset declared in the Content-Type
            // header.
            out.write(body.getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the server's reply, so this blocks the worker until the
            // request completes or times out.
            int status = connection.getResponseCode();
            if (status >= 300) {
                Log.w(TAG, "post to " + url + " answered " + status);
            }
        } catch (Exception e) {
            Log.w(TAG, "post to " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
