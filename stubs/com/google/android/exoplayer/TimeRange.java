// Stand-in for ExoPlayer r1's com.google.android.exoplayer.TimeRange (not served by any registry):
// the seekable range of a live stream.
package com.google.android.exoplayer;

public interface TimeRange {
    long[] getCurrentBoundsMs(long[] out);

    final class StaticTimeRange implements TimeRange {
        private final long startMs;
        private final long endMs;

        public StaticTimeRange(long startMs, long endMs) {
            this.startMs = startMs;
            this.endMs = endMs;
        }

        @Override
        public long[] getCurrentBoundsMs(long[] out) {
            long[] bounds = out != null ? out : new long[2];
            bounds[0] = startMs;
            bounds[1] = endMs;
            return bounds;
        }
    }
}
