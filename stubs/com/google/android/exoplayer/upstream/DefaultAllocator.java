// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.DefaultAllocator (not served by
// any registry): a placeholder; nothing is allocated.
package com.google.android.exoplayer.upstream;

public final class DefaultAllocator implements Allocator {
    public DefaultAllocator(int individualAllocationSize) {
    }
}
