// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.mpd.Period (not served by any
// registry).
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class Period {
    public final List<AdaptationSet> adaptationSets;

    public Period(List<AdaptationSet> adaptationSets) {
        this.adaptationSets = adaptationSets;
    }

    /** The index of the first set of the type, or -1. */
    public int getAdaptationSetIndex(int type) {
        for (int i = 0; i < adaptationSets.size(); i++) {
            if (adaptationSets.get(i).type == type) {
                return i;
            }
        }
        return -1;
    }
}
