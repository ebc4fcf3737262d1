// Stand-in for ExoPlayer r1's com.google.android.exoplayer.SampleSource (not served by any
// registry): where a renderer's media comes from. prepare() loads what the source needs to know
// its length (it may use the network, so the player calls it off the main thread).
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {
    void prepare() throws IOException;

    /** Duration in microseconds, or C-style -1 when unknown; -2 when the source has no track. */
    long getDurationUs();

    /** Called on the player's thread each time playback advances. */
    void render(long positionUs);
}
