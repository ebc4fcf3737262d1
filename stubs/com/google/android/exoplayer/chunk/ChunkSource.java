// Stand-in for ExoPlayer r1's com.google.android.exoplayer.chunk.ChunkSource (not served by any
// registry): prepare() selects the format to play (null when the media has no such track).
package com.google.android.exoplayer.chunk;

import java.io.IOException;

public interface ChunkSource {
    Format prepare() throws IOException;

    long getDurationUs();
}
