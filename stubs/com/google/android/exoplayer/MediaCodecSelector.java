// Stand-in for ExoPlayer r1's com.google.android.exoplayer.MediaCodecSelector (not served by any
// registry): only the default selector is named.
package com.google.android.exoplayer;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
