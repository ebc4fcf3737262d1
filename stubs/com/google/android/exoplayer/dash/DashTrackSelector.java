// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.DashTrackSelector (not served by any
// registry): which adaptation set type a chunk source plays.
package com.google.android.exoplayer.dash;

public interface DashTrackSelector {
    int adaptationSetType();
}
