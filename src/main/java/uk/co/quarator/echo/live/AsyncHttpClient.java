/*
 * Performs one HTTP GET per call on a new thread named echo-ess and reports through the callback
 * stored by setCallbackClass, on that background thread. setCallbackClass has to be called before
 * get, since fetch calls the callback without checking it.
 */
package uk.co.quarator.echo.live;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import uk.co.quarator.echo.interfaces.AsyncHttpClientCallback;

/**
 * Fetches a URL on its own thread and hands the body, or the failure, to the callback.
 */
public class AsyncHttpClient {
    /**
     * Used for connecting and again for each read, so a stalled server is given up on after 10 000
     * ms.
     */
    private static final int TIMEOUT_MS = 10000;
    private AsyncHttpClientCallback callback;

    public void setCallbackClass(AsyncHttpClientCallback callback) {
        this.callback = callback;
    }

    public void get(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url);
            }
        }, "echo-ess").start();
    }

    private void fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as its number,
            // e.g. "404", and the body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                callback.onError(String.valueOf(status));
                return;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            callback.onDataReceived(out.toString("UTF-8"));
        } catch (SocketTimeoutException e) {
            callback.onError("timeout");
        } catch (Exception e) {
            callback.onError("0");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
