/*
 * Builds ExoPlayer video, audio and text track renderers for DASH content. load fetches the
 * manifest once on the provider's looper and hands the result to a DashManifestCallback. For a
 * dynamic manifest that has a UTC timing element, the callback first resolves the server clock
 * offset. It then builds the renderers and passes them to the builder callback as TrackRenderers,
 * or passes the error message to the failure callback. Live chunk sources are built on the
 * manifest fetcher rather than a fixed manifest. The video source reports its available range to
 * the TimeShiftBufferDepthListener and its format changes to the StreamInfoCallback.
 */
package uk.co.quarator.smpan.playback.exo;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer.DefaultLoadControl;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.chunk.ChunkSource;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.chunk.FormatEvaluator;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.dash.DefaultDashTrackSelector;
import com.google.android.exoplayer.dash.mpd.AdaptationSet;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.UtcTimingElement;
import com.google.android.exoplayer.dash.mpd.UtcTimingElementResolver;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.ManifestFetcher;

import java.io.IOException;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.media.model.DashResolvedContentUrl;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.monitoring.MonitoringMediaPresentationDescriptionParser;
import uk.co.quarator.smpan.playback.TimeShiftBufferDepthListener;
import uk.co.quarator.smpan.playercontroller.exo.TrackRendererBuilder;
import uk.co.quarator.smpan.playercontroller.exo.TrackRenderers;
import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

public final class DashTrackRendererBuilder implements TrackRendererBuilder {

    /**
     * Allocation unit for the sample buffers: 64 × 1024 = 65,536 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * The video buffer is 200 × 65,536 = 13,107,200 bytes.
     */
    private static final int VIDEO_BUFFER_SEGMENTS = 200;
    /**
     * The audio buffer is 60 × 65,536 = 3,932,160 bytes.
     */
    private static final int AUDIO_BUFFER_SEGMENTS = 60;

    /**
     * How far behind the live edge the live chunk sources play: 45 s.
     */
    private static final int LIVE_EDGE_LATENCY_MS = 45000;

    private final Context context;
    private final UserAgent userAgent;
    private final LooperProvider looperProvider;


    /**
     * Replaced on each load. The same instance goes to the callback, which uses it for UTC
     * resolution and the live chunk sources.
     */
    private ManifestFetcher<MediaPresentationDescription> manifestFetcher;

    public DashTrackRendererBuilder(final Context context, final UserAgent userAgent, final LooperProvider looperProvider) {
        this.context = context;
        this.userAgent = userAgent;
        this.looperProvider = looperProvider;
    }

    @Override
    public boolean supportsContentUrl(ResolvedContentUrl contentUrl) {
        // Only DashResolvedContentUrl instances are accepted. Any other URL type returns false.
        return DashResolvedContentUrl.class.isInstance(contentUrl);
    }

    @Override
    public final void load(ResolvedContentUrl resolvedContentUrl, Callback trackRendererBuilderCallback, StreamInfoCallback streamInfoCallback, TimeShiftBufferDepthListener timeShiftBufferDepthListener) {
        // The manifest is requested over HTTP with the user agent string and parsed by the
        // monitoring parser.
        manifestFetcher = new ManifestFetcher<MediaPresentationDescription>(resolvedContentUrl.contentUrl(),
                new DefaultHttpDataSource(userAgent.toString(), null),
                new MonitoringMediaPresentationDescriptionParser());

        // singleLoad fetches the manifest once and delivers the result or the error to the
        // callback on the provider's looper.
        manifestFetcher.singleLoad(looperProvider.getLooper(),
                new DashManifestCallback(context, userAgent, resolvedContentUrl.subTitleUrl(), trackRendererBuilderCallback, streamInfoCallback, manifestFetcher, timeShiftBufferDepthListener, looperProvider));
    }

    /**
     * Receives the fetched manifest and builds the renderers, keeping each one in a field until
     * they are passed on together.
     */
    public static class DashManifestCallback implements ManifestFetcher.ManifestCallback<MediaPresentationDescription> {

        /**
         * Passed to the video ChunkSampleSource as its minimum number of load retries before an
         * error is raised.
         */
        public static final int MIN_LOADABLE_RETRY_COUNT = 4;
        private MediaCodecAudioTrackRenderer audioRenderer;
        private MediaCodecVideoTrackRenderer videoRenderer;
        private TrackRenderer subTitleRenderer;
        private ExoTextRenderer subtitleTextListener;
        private TrackRendererBuilder.Callback trackRendererBuilderCallback;
        private UserAgent userAgent;
        private String subtitleUrl;
        private LooperProvider looperProvider;
        private ManifestFetcher<MediaPresentationDescription> manifestFetcher;
        /**
         * Difference between the server's UTC time and the device's elapsed real time, in ms. It
         * stays 0 unless resolution succeeds. The live chunk sources read it, so it must be set
         * before the renderers are built.
         */
        public long elapsedRealtimeOffset = 0;
        private final Context context;
        private final StreamInfoCallback streamInfoCallback;
        private TimeShiftBufferDepthListener timeShiftBufferDepthListener;

        public DashManifestCallback(Context context,
                                    UserAgent userAgent,
                                    String subtitleUrl,
                                    Callback trackRendererBuilderCallback,
                                    StreamInfoCallback streamInfoCallback,
                                    ManifestFetcher<MediaPresentationDescription> manifestFetcher,
                                    TimeShiftBufferDepthListener timeShiftBufferDepthListener,
                                    LooperProvider looperProvider) {
            this.context = context;
            this.userAgent = userAgent;
            this.subtitleUrl = subtitleUrl;
            this.trackRendererBuilderCallback = trackRendererBuilderCallback;
            this.streamInfoCallback = streamInfoCallback;
            this.manifestFetcher = manifestFetcher;
            this.timeShiftBufferDepthListener = timeShiftBufferDepthListener;
            this.looperProvider = looperProvider;
        }

        @Override
        public void onSingleManifest(final MediaPresentationDescription mediaPresentationDescription) {

            // Only dynamic manifests that carry a UTC timing element wait for time resolution. All
            // other manifests build the renderers at once.
            if (mediaPresentationDescription.dynamic && mediaPresentationDescription.utcTiming != null) {
                UtcTimingElementResolver.resolveTimingElement(new DefaultUriDataSource(context, userAgent.toString()),
                        mediaPresentationDescription.utcTiming,
                        manifestFetcher.getManifestLoadCompleteTimestamp(),
                        new UtcTimingElementResolver.UtcTimingCallback() {
                            @Override
                            public void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset) {
                                // Stored before building so the live chunk sources receive the
                                // resolved offset.
                                DashManifestCallback.this.elapsedRealtimeOffset = elapsedRealtimeOffset;
                                buildRenderers(mediaPresentationDescription);
                            }

                            @Override
                            public void onTimestampError(UtcTimingElement utcTiming, IOException e) {
                                // The resolution error is not passed on. Building continues with
                                // the offset at 0, so playback can still start.
                                buildRenderers(mediaPresentationDescription);
                            }
                        });
            } else {
                buildRenderers(mediaPresentationDescription);
            }
        }

        private void buildRenderers(MediaPresentationDescription mediaPresentationDescription) {

            // Created before the subtitle renderer because that renderer outputs to it, and
            // TrackRenderers is given this same instance.
            subtitleTextListener = new ExoTextRenderer();

            buildVideoTrackRenderer(mediaPresentationDescription);

            buildAudioTrackRenderer(mediaPresentationDescription);

            buildSubTitleTrackRenderer();

            // A dynamic manifest is treated as SIMULCAST and a static one as ONDEMAND.
            MediaMetadata.MediaType mediaType = mediaPresentationDescription.dynamic ? MediaMetadata.MediaType.SIMULCAST : MediaMetadata.MediaType.ONDEMAND;
            TrackRenderers trackRenderers = new TrackRenderers(mediaType);

            trackRenderers.setExoSubtitlesSource(subtitleTextListener);

            // The video renderer is null when the first period has no video adaptation set. The
            // subtitle renderer is null when there is no subtitle URL.
            trackRendererBuilderCallback.success(
                    trackRenderers.setVideoRenderer(videoRenderer).
                            setAudioRenderer(audioRenderer).
                            setTextRenderer(subTitleRenderer))
            ;
        }

        @Override
        public void onSingleManifestError(IOException e) {
            // Only the exception's message reaches the callback. That message can be null.
            trackRendererBuilderCallback.failure(e.getMessage());
        }

        private void buildVideoTrackRenderer(MediaPresentationDescription mediaPresentationDescription) {
            // Only the first period is examined. An index of -1 means there is no video set, and
            // the video renderer is skipped.
            int videoAdaptationSetIndex = mediaPresentationDescription.getPeriod(0).getAdaptationSetIndex(AdaptationSet.TYPE_VIDEO);

            if (videoAdaptationSetIndex > -1) {
                ChunkSource videoChunkSource;
                // The same meter feeds both the data source and the evaluator, so the measured
                // throughput drives adaptive format selection.
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                if (mediaPresentationDescription.dynamic) {
                    // The live source follows the manifest fetcher and uses the live edge latency,
                    // the resolved clock offset and a start at the live edge. Its range events
                    // arrive on the provider's looper. The selector applies no representation
                    // filtering.
                    videoChunkSource = new DashChunkSource(
                            manifestFetcher,
                            DefaultDashTrackSelector.newVideoInstance(null, false, false),
                            new DefaultHttpDataSource(userAgent.toString(), null, bandwidthMeter),
                            new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), LIVE_EDGE_LATENCY_MS, elapsedRealtimeOffset, true, new Handler(looperProvider.getLooper()), new DashChunkSource.EventListener() {
                        @Override
                        public void onAvailableRangeChanged(int periodIndex, TimeRange availableRange) {
                            // getCurrentBoundsMs(null) returns a new [start, end] array in ms, so
                            // it is read once for each bound. Example: bounds of [1,000, 61,000]
                            // give the listener a depth of 60,000. A start of 0 is ignored by the
                            // listener.
                            TimeStamp startTime = TimeStamp.fromMilliseconds(availableRange.getCurrentBoundsMs(null)[0]);
                            TimeStamp endTime = TimeStamp.fromMilliseconds(availableRange.getCurrentBoundsMs(null)[1]);
                            timeShiftBufferDepthListener.timeShiftBufferDepth(startTime, endTime);
                        }
                    }, 0);
                } else {
                    // A static manifest is used as a fixed manifest, with no live settings or
                    // range events.
                    videoChunkSource = new DashChunkSource(mediaPresentationDescription,
                            DefaultDashTrackSelector.newVideoInstance(null, false, false),
                            new DefaultHttpDataSource(userAgent.toString(), null, bandwidthMeter),
                            new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter));
                }

                // Contributes 13,107,200 bytes to the shared load control and delivers events on
                // the provider's looper. The video ChunkSampleSource also receives
                // MIN_LOADABLE_RETRY_COUNT as its minimum number of load retries.
                ChunkSampleSource videoSampleSource = new ChunkSampleSource(videoChunkSource, new DefaultLoadControl(
                        new DefaultAllocator(BUFFER_SEGMENT_SIZE)), VIDEO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE,
                        new Handler(looperProvider.getLooper()), new ChunkSampleSource.EventListener() {
                    // Only the downstream format change is acted on. The load events are left
                    // empty.
                    @Override
                    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs) {
                    }

                    @Override
                    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format, long mediaStartTimeMs, long mediaEndTimeMs, long elapsedMs, long totalBytes) {

                    }

                    @Override
                    public void onLoadCanceled(int sourceId, long bytesLoaded) {
                    }

                    @Override
                    public void onLoadError(int sourceId, IOException e) {
                    }

                    @Override
                    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
                    }

                    @Override
                    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
                        // Reports the size and bitrate of the format now being rendered, each time
                        // it changes.
                        streamInfoCallback.info(format.width, format.height, format.bitrate);
                    }
                },
                        -1, MIN_LOADABLE_RETRY_COUNT);


                // Passed to the video renderer as its allowed joining time, 1 second.
                int syncTimePermittedBeforeBufferingInMilliseconds = 1000;
                // Video is scaled to fit the surface.
                videoRenderer = new MediaCodecVideoTrackRenderer(context,
                        videoSampleSource,
                        MediaCodecSelector.DEFAULT,
                        MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT,
                        syncTimePermittedBeforeBufferingInMilliseconds);
            }
        }

        private void buildAudioTrackRenderer(MediaPresentationDescription mediaPresentationDescription) {
            ChunkSource audioChunkSource;
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            if (mediaPresentationDescription.dynamic) {
                // Live audio uses the same latency and clock offset but has no event handler or
                // listener. This means only video reports available-range changes.
                audioChunkSource = new DashChunkSource(
                        manifestFetcher,
                        DefaultDashTrackSelector.newAudioInstance(),
                        new DefaultHttpDataSource(userAgent.toString(), null, bandwidthMeter),
                        new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter), LIVE_EDGE_LATENCY_MS, elapsedRealtimeOffset, true, null, null, 0);
            } else {
                audioChunkSource = new DashChunkSource(
                        mediaPresentationDescription,
                        DefaultDashTrackSelector.newAudioInstance(),
                        new DefaultHttpDataSource(userAgent.toString(), null, bandwidthMeter),
                        new FormatEvaluator.AdaptiveEvaluator(bandwidthMeter));
            }


            // No handler or listener is given, so audio loads produce no events. The buffer
            // contribution is 3,932,160 bytes.
            ChunkSampleSource audioSampleSource = new ChunkSampleSource(audioChunkSource, new DefaultLoadControl(
                    new DefaultAllocator(BUFFER_SEGMENT_SIZE)), AUDIO_BUFFER_SEGMENTS * BUFFER_SEGMENT_SIZE);

            audioRenderer = new MediaCodecAudioTrackRenderer(audioSampleSource,
                    MediaCodecSelector.DEFAULT);
        }

        private void buildSubTitleTrackRenderer() {
            // A null or empty URL leaves the subtitle renderer null.
            if (subtitleUrl != null && !subtitleUrl.equals("")) {

                Uri uri = Uri.parse(subtitleUrl);
                DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                DefaultHttpDataSource httpDataSource = new DefaultHttpDataSource(userAgent.toString(), null, bandwidthMeter);
                // The subtitles are a single TTML sample loaded from the URL over HTTP.
                SingleSampleSource single = new SingleSampleSource(uri, httpDataSource,
                        MediaFormat.createTextFormat("", "application/ttml+xml", -1, -2, null));

                // Cues are delivered to the shared text listener on the provider's looper.
                subTitleRenderer = new TextTrackRenderer(single, subtitleTextListener, looperProvider.getLooper());
            }
        }
    }
}
