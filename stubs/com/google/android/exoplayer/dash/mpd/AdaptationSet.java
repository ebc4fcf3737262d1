// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.mpd.AdaptationSet (not served by any
// registry): a set's type and its representations.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.chunk.Format;

import java.util.List;

public class AdaptationSet {
    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;

    public final int type;
    public final List<Format> representations;

    public AdaptationSet(int type, List<Format> representations) {
        this.type = type;
        this.representations = representations;
    }
}
