/*
 * Turns a progressive content URL into ExoPlayer track renderers and hands them back synchronously
 * through the callback. Video and audio renderers share one extractor sample source that reads the
 * content URL. A text renderer is added only when a subtitle URL is present, and it pushes cues to
 * an ExoTextRenderer that the renderer set exposes as its subtitles source. The media type is
 * fixed as on demand.
 */
package uk.co.quarator.smpan.playback.exo;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Looper;

import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.text.TextTrackRenderer;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ProgressiveResolvedContentUrl;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.playback.TimeShiftBufferDepthListener;
import uk.co.quarator.smpan.playercontroller.exo.TrackRenderers;
import uk.co.quarator.smpan.playercontroller.exo.TrackRendererBuilder;

/**
 * Builds renderers for a progressive (plain) media file: video and audio from one extractor
 * source, and TTML subtitles when the URL has them. Progressive media is always on demand.
 */
public final class ProgressiveTrackRendererBuilder implements TrackRendererBuilder {
    /**
     * Each allocator block is 64 KiB, that is 65,536 bytes.
     */
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * The buffer cap given to the extractor source is 256 blocks of 65,536 bytes, which is
     * 16,777,216 bytes (16 MiB).
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;

    private final Context context;
    private final UserAgent userAgent;

    public ProgressiveTrackRendererBuilder(Context context, UserAgent userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }

    /**
     * TrackRendererBuilderFactory picks this builder only for progressive URLs; any other URL type
     * gives false, and so does null, because instanceof is false for null.
     */
    @Override
    public boolean supportsContentUrl(ResolvedContentUrl resolvedContentUrl) {
        return resolvedContentUrl instanceof ProgressiveResolvedContentUrl;
    }

    @Override
    public void load(ResolvedContentUrl resolvedContentUrl, Callback callback, StreamInfoCallback streamInfoCallback,
                     TimeShiftBufferDepthListener timeShiftBufferDepthListener) {
        // The video and audio renderers both read from this single source, which pulls the content
        // over a URI data source that sends the configured user agent.
        ExtractorSampleSource sampleSource = new ExtractorSampleSource(Uri.parse(resolvedContentUrl.contentUrl()),
                new DefaultUriDataSource(context, userAgent.toString()), new DefaultAllocator(BUFFER_SEGMENT_SIZE),
                BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
        TrackRenderers trackRenderers = new TrackRenderers(MediaMetadata.MediaType.ONDEMAND)
                .setVideoRenderer(new MediaCodecVideoTrackRenderer(context, sampleSource, MediaCodecSelector.DEFAULT,
                        MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT, 1000))
                .setAudioRenderer(new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT));

        // This is registered as the subtitles source even when there is no subtitle URL, so a
        // subtitles view can be attached either way. Without a text renderer, nothing calls its
        // onCues, so the view gets no cues.
        ExoTextRenderer exoTextRenderer = new ExoTextRenderer();
        trackRenderers.setExoSubtitlesSource(exoTextRenderer);
        String subtitlesUrl = resolvedContentUrl.subTitleUrl();
        // A null subtitle URL and an empty one both mean no subtitles; only a non-empty URL adds
        // the text renderer.
        if (subtitlesUrl != null && !subtitlesUrl.equals("")) {
            // The subtitles are fetched as one TTML sample over HTTP, using the same user agent.
            SingleSampleSource subtitles = new SingleSampleSource(Uri.parse(subtitlesUrl),
                    new DefaultHttpDataSource(userAgent.toString(), null),
                    MediaFormat.createTextFormat("", "application/ttml+xml", -1, -2, null));
            // Cues are delivered on the main looper, so ExoTextRenderer draws into the subtitles
            // view on the UI thread.
            trackRenderers.setTextRenderer(new TextTrackRenderer(subtitles, exoTextRenderer, Looper.getMainLooper()));
        }
        // Success is reported whether or not subtitles were added.
        callback.success(trackRenderers);
    }
}
