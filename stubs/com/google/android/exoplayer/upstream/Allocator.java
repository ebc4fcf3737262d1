// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.Allocator (not served by any
// registry).
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
