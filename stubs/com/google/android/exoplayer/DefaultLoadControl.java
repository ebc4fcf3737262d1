// Stand-in for ExoPlayer r1's com.google.android.exoplayer.DefaultLoadControl (not served by any
// registry): a placeholder; nothing is buffered.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public final class DefaultLoadControl implements LoadControl {
    public DefaultLoadControl(Allocator allocator) {
    }
}
