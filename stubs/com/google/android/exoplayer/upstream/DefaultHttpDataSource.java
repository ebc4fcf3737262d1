// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.DefaultHttpDataSource (not
// served by any registry): fetches a URL over HTTP with the given user agent; a status other than
// 2xx is an IOException.
package com.google.android.exoplayer.upstream;

import com.google.android.exoplayer.util.Predicate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a whole response through one load call, unlike ExoPlayer's class, which streams it through
 * open, read and close.
 */
public class DefaultHttpDataSource implements UriDataSource {
    private final String userAgent;

    /**
     * The content-type predicate is ignored here, whereas ExoPlayer's class rejects responses
     * whose type fails it.
     */
    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate) {
        this.userAgent = userAgent;
    }

    public DefaultHttpDataSource(String userAgent, Predicate<String> contentTypePredicate, TransferListener listener) {
        this(userAgent, contentTypePredicate);
    }

    @Override
    public byte[] load(String uri) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
        connection.setRequestProperty("User-Agent", userAgent);
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        try {
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                throw new IOException("Response code: " + status + " for " + uri);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
