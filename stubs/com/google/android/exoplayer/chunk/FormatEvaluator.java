// Stand-in for ExoPlayer r1's com.google.android.exoplayer.chunk.FormatEvaluator (not served by any
// registry): the adaptive evaluator picks the highest bitrate.
package com.google.android.exoplayer.chunk;

import com.google.android.exoplayer.upstream.BandwidthMeter;

import java.util.List;

public interface FormatEvaluator {
    Format evaluate(List<Format> formats);

    final class AdaptiveEvaluator implements FormatEvaluator {
        public AdaptiveEvaluator(BandwidthMeter bandwidthMeter) {
        }

        @Override
        public Format evaluate(List<Format> formats) {
            Format best = null;
            for (Format format : formats) {
                if (best == null || format.bitrate > best.bitrate) {
                    best = format;
                }
            }
            return best;
        }
    }
}
