// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.DefaultBandwidthMeter (not
// served by any registry): a placeholder; nothing is measured.
package com.google.android.exoplayer.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter {
}
