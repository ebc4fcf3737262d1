// Stand-in for ExoPlayer r1's com.google.android.exoplayer.util.ManifestFetcher (not served by any
// registry): fetches the manifest over HTTP on a background thread, parses it, and answers on the
// given looper.
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.ByteArrayInputStream;
import java.io.IOException;

public class ManifestFetcher<T> {
    private final String manifestUri;
    private final UriDataSource uriDataSource;
    private final UriLoadable.Parser<T> parser;
    private volatile T manifest;
    private volatile long manifestLoadCompleteTimestamp;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.uriDataSource = uriDataSource;
        this.parser = parser;
    }

    /**
     * Each call starts a fresh thread here; ExoPlayer's class runs the load on a Loader instead.
     */
    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        final Handler handler = new Handler(callbackLooper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole body is buffered before parsing, whereas ExoPlayer's loadable
                    // hands the parser a stream that reads as the data arrives.
                    byte[] body = uriDataSource.load(manifestUri);
                    final T parsed = parser.parse(manifestUri, new ByteArrayInputStream(body));
                    manifest = parsed;
                    manifestLoadCompleteTimestamp = SystemClock.elapsedRealtime();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifest(parsed);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleManifestError(e);
                        }
                    });
                }
            }
        }, "ManifestFetcher").start();
    }

    public T getManifest() {
        return manifest;
    }

    public long getManifestLoadCompleteTimestamp() {
        return manifestLoadCompleteTimestamp;
    }

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }
}
