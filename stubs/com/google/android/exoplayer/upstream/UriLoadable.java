// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.UriLoadable (not served by any
// registry): only its Parser type is used.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public final class UriLoadable {
    private UriLoadable() {
    }

    public interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}
