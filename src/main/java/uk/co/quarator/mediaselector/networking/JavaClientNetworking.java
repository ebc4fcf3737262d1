/*
 * Fetches a media selector response as a UTF-8 string over one HttpURLConnection, set up from the
 * request's URL, timeouts and headers. get opens and configures the connection, then read drains
 * whichever stream applies, and errorCode looks inside a failed body for the selector's error
 * field. The connection is disconnected in the finally block whenever it was opened.
 */
package uk.co.quarator.mediaselector.networking;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNetworkError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorNoItemFoundError;
import uk.co.quarator.mediaselector.request.MediaSelectorRequest;

/**
 * GETs a media selector request with HttpURLConnection. A non-2xx answer becomes
 * MediaSelectorNetworkError with its status (0 when no answer came), except the selector's
 * {"error":"notfound"}, which becomes MediaSelectorNoItemFoundError.
 */
public class JavaClientNetworking {
    /**
     * Compared against the body's error field, and also used as the message of
     * MediaSelectorNoItemFoundError.
     */
    private static final String NOT_FOUND = "notfound";

    public String get(MediaSelectorRequest request) throws MediaSelectorError {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getURLString()).openConnection();
            connection.setConnectTimeout(request.getRequestConnectionTimeout());
            connection.setReadTimeout(request.getRequestReadTimeout());
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            // Integer division groups the status codes: 200 to 299 give 2, e.g. 204/100 == 2,
            // while 304/100 == 3 goes to the error path.
            if (status / 100 == 2) {
                return read(connection.getInputStream());
            }
            // getErrorStream may return null when no error body came; then the status alone
            // decides which error is thrown.
            InputStream errorStream = connection.getErrorStream();
            // errorCode returns null for a body that is not the expected JSON, and
            // NOT_FOUND.equals(null) is false, so such bodies end as a network error.
            if (errorStream != null && NOT_FOUND.equals(errorCode(read(errorStream)))) {
                throw new MediaSelectorNoItemFoundError(NOT_FOUND);
            }
            throw new MediaSelectorNetworkError(status);
        } catch (IOException e) {
            // Any IOException, whether from connecting, a timeout or reading a 2xx body, is
            // reported as status 0.
            throw new MediaSelectorNetworkError(0);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the top-level "error" field as a string, or null when the body is not a JSON object
     * or lacks the field. Parse and conversion failures are RuntimeExceptions, so they also map to
     * null.
     */
    private static String errorCode(String body) {
        try {
            JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
            return answer.has("error") ? answer.get("error").getAsString() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads the stream in 8 KiB chunks and closes it even when reading fails. The whole body is
     * decoded once at the end, so a multi-byte UTF-8 character split across chunks still decodes
     * correctly.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
