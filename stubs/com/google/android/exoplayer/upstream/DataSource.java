// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.DataSource (not served by any
// registry): reads the whole resource at a URI.
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {
    byte[] load(String uri) throws IOException;
}
