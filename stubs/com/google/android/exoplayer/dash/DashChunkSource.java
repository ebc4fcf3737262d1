// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.DashChunkSource (not served by any
// registry): picks the representation of its adaptation set type in the first period; a live
// source reads the fetcher's manifest and reports the manifest's time-shift window, ending at the
// server's time, as its available range.
package com.google.android.exoplayer.dash;

import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

public class DashChunkSource implements ChunkSource {
    private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;
    private final MediaPresentationDescription staticManifest;
    private final DashTrackSelector trackSelector;
    private final FormatEvaluator formatEvaluator;
    private final long elapsedRealtimeOffsetMs;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private MediaPresentationDescription manifest;

    /**
     * The DataSource, liveEdgeLatencyMs and startAtLiveEdge are ignored in this stub, while the
     * library's DashChunkSource loads segments through the DataSource and starts live playback the
     * given latency behind the live edge.
     */
    public DashChunkSource(ManifestFetcher<MediaPresentationDescription> manifestFetcher, DashTrackSelector trackSelector,
                           DataSource dataSource, FormatEvaluator adaptiveFormatEvaluator, long liveEdgeLatencyMs,
                           long elapsedRealtimeOffsetMs, boolean startAtLiveEdge, Handler eventHandler,
                           EventListener eventListener, int eventSourceId) {
        this.manifestFetcher = manifestFetcher;
        this.staticManifest = null;
        this.trackSelector = trackSelector;
        this.formatEvaluator = adaptiveFormatEvaluator;
        this.elapsedRealtimeOffsetMs = elapsedRealtimeOffsetMs;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    public DashChunkSource(MediaPresentationDescription manifest, DashTrackSelector trackSelector, DataSource dataSource,
                           FormatEvaluator adaptiveFormatEvaluator) {
        this.manifestFetcher = null;
        this.staticManifest = manifest;
        this.trackSelector = trackSelector;
        this.formatEvaluator = adaptiveFormatEvaluator;
        this.elapsedRealtimeOffsetMs = 0;
        this.eventHandler = null;
        this.eventListener = null;
        this.eventSourceId = 0;
    }

    @Override
    public Format prepare() throws IOException {
        // The fetcher's current manifest is read once per prepare and never refreshed here,
        // whereas the library asks the fetcher to reload a live manifest as playback goes on.
        manifest = staticManifest != null ? staticManifest : manifestFetcher.getManifest();
        if (manifest == null) {
            throw new IOException("No manifest");
        }
        int index = manifest.getPeriod(0).getAdaptationSetIndex(trackSelector.adaptationSetType());
        if (index < 0) {
            return null;
        }
        if (manifest.dynamic && eventHandler != null && eventListener != null) {
            long nowMs = SystemClock.elapsedRealtime() + elapsedRealtimeOffsetMs;
            final TimeRange range = new TimeRange.StaticTimeRange(nowMs - manifest.timeShiftBufferDepth, nowMs);
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onAvailableRangeChanged(eventSourceId, range);
                }
            });
        }
        return formatEvaluator.evaluate(manifest.getPeriod(0).adaptationSets.get(index).representations);
    }

    @Override
    public long getDurationUs() {
        return manifest != null && !manifest.dynamic && manifest.duration > 0 ? manifest.duration * 1000 : -1;
    }

    public interface EventListener {
        void onAvailableRangeChanged(int sourceId, TimeRange availableRange);
    }
}
