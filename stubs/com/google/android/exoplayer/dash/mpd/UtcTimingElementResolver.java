// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.mpd.UtcTimingElementResolver (not
// served by any registry): resolves the direct and http-iso schemes to the offset between the
// server's time and elapsed realtime, answering on the calling thread's looper.
package com.google.android.exoplayer.dash.mpd;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.format.DateTimeParseException;

public final class UtcTimingElementResolver {
    private UtcTimingElementResolver() {
    }

    public static void resolveTimingElement(final UriDataSource uriDataSource, final UtcTimingElement timingElement,
                                            final long timingElementElapsedRealtime, final UtcTimingCallback callback) {
        final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String time;
                    long at;
                    // The http-xsdate schemes fall to the error branch in this stub, while the
                    // library resolves them as well as direct and http-iso.
                    if (timingElement.schemeIdUri.startsWith("urn:mpeg:dash:utc:direct:")) {
                        time = timingElement.value;
                        at = timingElementElapsedRealtime;
                    } else if (timingElement.schemeIdUri.startsWith("urn:mpeg:dash:utc:http-iso:")) {
                        time = new String(uriDataSource.load(timingElement.value), StandardCharsets.UTF_8).trim();
                        at = SystemClock.elapsedRealtime();
                    } else {
                        throw new IOException("Unsupported UTC timing scheme " + timingElement.schemeIdUri);
                    }
                    final long offset = Instant.parse(time).toEpochMilli() - at;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTimestampResolved(timingElement, offset);
                        }
                    });
                } catch (IOException | DateTimeParseException e) {
                    final IOException error = e instanceof IOException ? (IOException) e : new IOException(e.getMessage());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTimestampError(timingElement, error);
                        }
                    });
                }
            }
        }, "UtcTiming").start();
    }

    public interface UtcTimingCallback {
        void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset);

        void onTimestampError(UtcTimingElement utcTiming, IOException e);
    }
}
