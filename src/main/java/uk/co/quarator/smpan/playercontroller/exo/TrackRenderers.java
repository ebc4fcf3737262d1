/*
 * Holds the video, audio and text ExoPlayer renderers, plus a subtitle source, for one media type.
 * Callers fill the holder through the chained setters, then call prepare to hand the non-null
 * renderers to the player. Once a video renderer exists, the holder can send the output surface to
 * the player. It can also toggle the video track to refresh the surface.
 */
package uk.co.quarator.smpan.playercontroller.exo;

import android.view.Surface;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;

import java.util.ArrayList;

import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.subtitle.exo.ExoSubtitlesSource;

public final class TrackRenderers {
    public static final int ONE_MILLISECOND = 1;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;

    private final MediaMetadata.MediaType mediaType;

    private TrackRenderer videoRenderer;
    private TrackRenderer audioRenderer;
    private TrackRenderer textRenderer;

    /**
     * This list is replaced on every toArray call, so it only reflects the renderers present at
     * the last call.
     */
    private ArrayList<TrackRenderer> renderers;
    private ExoSubtitlesSource exoSubtitlesSource;

    public TrackRenderers(MediaMetadata.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public final TrackRenderers setVideoRenderer(TrackRenderer videoRenderer) {
        this.videoRenderer = videoRenderer;
        return this;
    }

    public final TrackRenderers setAudioRenderer(TrackRenderer audioRenderer) {
        this.audioRenderer = audioRenderer;
        return this;
    }

    public final TrackRenderers setTextRenderer(TrackRenderer textRenderer) {
        this.textRenderer = textRenderer;
        return this;
    }

    public final TrackRenderer getAudioRenderer() {
        return audioRenderer;
    }

    public final TrackRenderer getVideoRenderer() {
        return videoRenderer;
    }

    public TrackRenderer getTextRenderer() {
        return textRenderer;
    }

    /**
     * Renderers are added in video, audio, text order and null ones are skipped. With only video
     * and text set, for example, the array has length 2 and holds text at index 1, so an index
     * does not always mean a fixed type.
     */
    public final TrackRenderer[] toArray() {
        renderers = new ArrayList<TrackRenderer>();

        if(videoRenderer != null) {
            renderers.add(videoRenderer);
        }
        if(audioRenderer != null) {
            renderers.add(audioRenderer);
        }
        if(textRenderer != null) {
            renderers.add(textRenderer);
        }

        return renderers.toArray(new TrackRenderer[renderers.size()]);
    }

    /**
     * The call blocks until the player has delivered the message. When there is no video renderer,
     * nothing is sent.
     */
    public final void sendMessageToVideoTrackRenderer(Surface surface, ExoPlayer player) {
        if (getVideoRenderer() != null) {
            // message type 1 sets the output surface on the video renderer
            player.blockingSendMessage(
                    videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE,
                    surface);
        }
    }

    public final void setExoSubtitlesSource(ExoSubtitlesSource exoSubtitlesSource) {
        this.exoSubtitlesSource = exoSubtitlesSource;
    }

    public final ExoSubtitlesSource getExoSubtitlesSource() {
        return exoSubtitlesSource;
    }

    public MediaMetadata.MediaType mediaType() {
        return mediaType;
    }

    /**
     * All renderers must be set before this call, because the array is built from whatever is set
     * at this moment.
     */
    public void prepare(ExoPlayer player) {
        player.prepare(toArray());
    }

    /**
     * Deselecting and reselecting the video track makes the player rebuild it on the current
     * surface. Without a video renderer, this does nothing.
     */
    public void applySurfaceRefreshPatch(ExoPlayer player){
        if(videoRenderer != null) {
            toggleTrackState(player, TYPE_VIDEO);
        }
    }

    /**
     * The selected index is read before the track is disabled, so the same track can be restored
     * afterwards rather than a default one.
     */
    private void toggleTrackState(ExoPlayer player, int trackType) {
        int index = player.getSelectedTrack(trackType);
        player.setSelectedTrack(trackType, ExoPlayer.TRACK_DISABLED);
        player.setSelectedTrack(trackType, index);
    }

    public boolean hasSubtitles() {
        return getTextRenderer() != null;
    }
}
