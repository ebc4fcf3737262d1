// Stand-in for ExoPlayer r1's com.google.android.exoplayer.LoadControl (not served by any registry).
package com.google.android.exoplayer;

public interface LoadControl {
}
