// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.BandwidthMeter (not served by
// any registry).
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter extends TransferListener {
}
