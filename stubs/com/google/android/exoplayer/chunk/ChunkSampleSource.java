// Stand-in for ExoPlayer r1's com.google.android.exoplayer.chunk.ChunkSampleSource (not served by
// any registry): prepares its chunk source and, once playback starts, reports the selected format
// to its listener as the downstream format. No chunks are loaded.
package com.google.android.exoplayer.chunk;

import android.os.Handler;

import com.google.android.exoplayer.LoadControl;
import com.google.android.exoplayer.SampleSource;

import java.io.IOException;

public class ChunkSampleSource implements SampleSource {
    private final ChunkSource chunkSource;
    private final Handler eventHandler;
    private final EventListener eventListener;
    private final int eventSourceId;
    private Format format;
    private boolean formatReported;

    /**
     * LoadControl, bufferSizeContribution and minLoadableRetryCount are ignored in this stub,
     * while the library's ChunkSampleSource registers with the LoadControl for buffer space and
     * retries failed chunk loads.
     */
    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
                             Handler eventHandler, EventListener eventListener, int eventSourceId, int minLoadableRetryCount) {
        this.chunkSource = chunkSource;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
        this.eventSourceId = eventSourceId;
    }

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution) {
        this(chunkSource, loadControl, bufferSizeContribution, null, null, 0, 3);
    }

    @Override
    public void prepare() throws IOException {
        format = chunkSource.prepare();
        formatReported = false;
    }

    @Override
    public long getDurationUs() {
        return format != null ? chunkSource.getDurationUs() : -2;
    }

    @Override
    public void render(long positionUs) {
        // Only onDownstreamFormatChanged is posted here, once per prepare, and no chunk is loaded;
        // the library also reports each chunk load through the other callbacks.
        if (format != null && !formatReported && eventHandler != null && eventListener != null) {
            formatReported = true;
            final Format reported = format;
            final long mediaTimeMs = positionUs / 1000;
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventListener.onDownstreamFormatChanged(eventSourceId, reported, 1, mediaTimeMs);
                }
            });
        }
    }

    public interface EventListener {
        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onLoadCanceled(int sourceId, long bytesLoaded);

        void onLoadError(int sourceId, IOException e);

        void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs);

        void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs);
    }
}
