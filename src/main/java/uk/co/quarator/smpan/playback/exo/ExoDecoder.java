/*
 * Wraps one ExoPlayer behind the Decoder contract and passes its callbacks on to decoder and
 * encoding-metadata listeners. Each load increments a counter that the builder callbacks capture,
 * so results from a load that was superseded, cancelled or released are ignored. Surface,
 * subtitles holder and volume are remembered whenever they are set and reapplied once renderers
 * arrive, so callers may set them before or after loading. Progress comes from the time-shift
 * listener for simulcast renderers and from the player's position and duration otherwise.
 */
package uk.co.quarator.smpan.playback.exo;

import android.view.Surface;
import android.view.ViewGroup;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.playback.MyTimeShiftBufferDepthListener;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playback.abstraction.DecoderListener;
import uk.co.quarator.smpan.playback.abstraction.MediaEncodingMetadataListener;
import uk.co.quarator.smpan.playback.abstraction.SubtitlesAvailability;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.exo.TrackRendererBuilder;
import uk.co.quarator.smpan.playercontroller.exo.TrackRenderers;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.playercontroller.media.MediaStartTime;
import uk.co.quarator.smpan.ui.subtitle.exo.ExoSubtitlesView;
import uk.co.quarator.smpan.ui.subtitle.exo.ExoSubtitlesViewImpl;

/**
 * Plays a resolved URL with one ExoPlayer. The renderers come from the track renderer builder that
 * supports the URL; a builder failure is an initial load error, and so is a player error before the
 * media was first ready. Later player errors are playback errors. Ready, buffering and ended follow
 * the player's states.
 */
final class ExoDecoder implements Decoder, ExoPlayer.Listener {
    private final ExoPlayer player;
    private final TrackRendererBuilderFactory trackRendererBuilderFactory;
    private final MyTimeShiftBufferDepthListener timeShiftBufferDepthListener;
    /**
     * Copy-on-write lists let listeners be added while a notification loop is running; each loop
     * iterates over a snapshot.
     */
    private final List<DecoderListener> decoderListeners = new CopyOnWriteArrayList<DecoderListener>();
    private final List<MediaEncodingMetadataListener> encodingListeners = new CopyOnWriteArrayList<MediaEncodingMetadataListener>();

    /**
     * Null until a load's builder succeeds. A new load does not clear it, so the previous
     * renderers stay in use until a successful load replaces them.
     */
    private TrackRenderers trackRenderers;
    /**
     * The last surface requested; a successful load reattaches it to the new renderers.
     */
    private Surface surface;
    /**
     * The last holder requested; a successful load re-adds a subtitles view to it.
     */
    private ViewGroup subtitlesHolder;
    private ExoSubtitlesView subtitlesView;
    /**
     * The last requested volume, defaulting to 1; it is sent to each new audio renderer.
     */
    private float volume = 1f;
    /**
     * Generation counter incremented by loadFromUri, cancelLoad and release; a builder callback
     * acts only if the value it captured still matches.
     */
    private int load;
    /**
     * The last state forwarded, starting at idle; it suppresses repeated notifications of the same
     * state.
     */
    private int playerState = ExoPlayer.STATE_IDLE;
    /**
     * False until the current load first reaches READY; it decides whether a player error counts
     * as an initial load error or a playback error.
     */
    private boolean hasBeenReady;

    ExoDecoder(ExoPlayer player, TrackRendererBuilderFactory trackRendererBuilderFactory,
               MyTimeShiftBufferDepthListener timeShiftBufferDepthListener) {
        this.player = player;
        this.trackRendererBuilderFactory = trackRendererBuilderFactory;
        this.timeShiftBufferDepthListener = timeShiftBufferDepthListener;
        // Registered for the player's whole life; release does not remove this listener.
        player.addListener(this);
    }

    @Override
    public void loadFromUri(ResolvedContentUrl url) {
        // For example, with load at 3 this load captures 4; a later cancelLoad raises load to 5,
        // and this load's callbacks then return without effect.
        final int thisLoad = ++load;
        // Reset so that an error before this load is ready counts as an initial load error, even
        // if an earlier load had played.
        hasBeenReady = false;
        // Clears the time-shift window so values from the previous stream are not reported for
        // this one.
        timeShiftBufferDepthListener.reset();
        TrackRendererBuilder builder = trackRendererBuilderFactory.getRendererBuilderFor(url);
        // When no builder supports the URL, every listener gets an initial load error and nothing
        // is prepared. The counter was still incremented, so late results from an older load are
        // dropped as well.
        if (builder == null) {
            for (DecoderListener listener : decoderListeners) {
                listener.decoderInitialLoadError("No track renderer builder for " + url);
            }
            return;
        }
        builder.load(url, new TrackRendererBuilder.Callback() {
            @Override
            public void success(TrackRenderers renderers) {
                // A result that arrives after another load, cancelLoad or release is discarded
                // without preparing anything.
                if (thisLoad != load) {
                    return;
                }
                trackRenderers = renderers;
                // prepare hands the renderers to the player; the surface, subtitles and volume are
                // reapplied afterwards because they may have been set while the builder was
                // working.
                renderers.prepare(player);
                if (surface != null) {
                    attachSurface(surface);
                }
                if (subtitlesHolder != null) {
                    attachSubtitlesToHolder(subtitlesHolder);
                }
                setVolume(volume);
            }

            @Override
            public void failure(String message) {
                // A stale failure notifies no one, so an abandoned load cannot report errors
                // against the current one.
                if (thisLoad != load) {
                    return;
                }
                for (DecoderListener listener : decoderListeners) {
                    listener.decoderInitialLoadError(message);
                }
            }
        }, new TrackRendererBuilder.StreamInfoCallback() {
            @Override
            public void info(int width, int height, int bitrate) {
                // The aspect ratio is width divided by height, or 0 when height is not positive;
                // 1280 by 720 gives about 1.78. The bitrate is passed on unchanged.
                MediaEncodingMetadata metadata = new MediaEncodingMetadata(bitrate, height > 0 ? (float) width / height : 0f);
                for (MediaEncodingMetadataListener listener : encodingListeners) {
                    listener.mediaEncodingMetadataUpdated(metadata);
                }
            }
        }, timeShiftBufferDepthListener);
    }

    /**
     * Results of a load still in progress are dropped.
     */
    @Override
    public void cancelLoad() {
        // Only increments the counter; the player is not stopped, so renderers that are already
        // prepared keep running.
        load++;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // A call that repeats the last state, for example when only playWhenReady changed, is
        // dropped so listeners never hear the same state twice in a row.
        if (playbackState == playerState) {
            return;
        }
        playerState = playbackState;
        // Only READY, BUFFERING and ENDED are forwarded; other states such as IDLE update
        // playerState but notify no one.
        for (DecoderListener listener : decoderListeners) {
            if (playbackState == ExoPlayer.STATE_READY) {
                listener.decoderReady();
            } else if (playbackState == ExoPlayer.STATE_BUFFERING) {
                listener.decoderBuffering();
            } else if (playbackState == ExoPlayer.STATE_ENDED) {
                listener.decoderEnded();
            }
        }
        // Once set, this stays true until the next loadFromUri, so every later error is reported
        // as a playback error.
        if (playbackState == ExoPlayer.STATE_READY) {
            hasBeenReady = true;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Reset to idle so the next state change is reported again, even if it repeats the state
        // before the error; READY, then an error, then READY notifies READY twice.
        playerState = ExoPlayer.STATE_IDLE;
        for (DecoderListener listener : decoderListeners) {
            // An error while the media is first buffering becomes an initial load error carrying
            // the player's message; after any READY it is wrapped in a PlaybackError.
            if (hasBeenReady) {
                listener.decoderError(new PlaybackError(error.getMessage()));
            } else {
                listener.decoderInitialLoadError(error.getMessage());
            }
        }
    }

    @Override
    public void addMediaEncodingMetadataListener(MediaEncodingMetadataListener listener) {
        encodingListeners.add(listener);
    }

    @Override
    public void attachSurface(Surface surface) {
        this.surface = surface;
        if (trackRenderers != null) {
            // With renderers present the surface is sent now; otherwise it is only stored and sent
            // when the load succeeds.
            trackRenderers.sendMessageToVideoTrackRenderer(surface, player);
            trackRenderers.applySurfaceRefreshPatch(player);
        }
    }

    @Override
    public void detachSurface() {
        surface = null;
        if (trackRenderers != null) {
            // The field is nulled first, so a later successful load does not reattach the old
            // surface.
            trackRenderers.sendMessageToVideoTrackRenderer(null, player);
        }
    }

    @Override
    public void play() {
        // Only sets playWhenReady; the player begins playing once it reaches the ready state.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        // Without renderers or an audio renderer the value is only stored and applied on the next
        // successful load. The value is sent as a message to the audio renderer without any range
        // check.
        if (trackRenderers != null && trackRenderers.getAudioRenderer() != null) {
            player.sendMessage(trackRenderers.getAudioRenderer(), MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, volume);
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        // The position is passed to the player as is, with no clamping to the media's bounds.
        player.seekTo(milliseconds);
    }

    @Override
    public void addDecoderListener(DecoderListener decoderListener) {
        decoderListeners.add(decoderListener);
    }

    @Override
    public void stop() {
        // Leaves the renderers, listeners and load counter as they are; release is the final
        // teardown.
        player.stop();
    }

    @Override
    public void release() {
        // The counter is incremented first so a builder finishing after release cannot prepare the
        // released player, and the subtitles view is removed before the player goes.
        load++;
        detachSubtitlesFromHolder();
        player.release();
    }

    /**
     * Live media takes its window from the time-shift listener; on-demand media runs from zero to
     * the player's duration (zero while unknown).
     */
    @Override
    public MediaProgress getMediaProgress() {
        // For on-demand media at 5000 ms with a 60000 ms duration, the result runs from 0 to 60000
        // at 5000; with the duration unknown, the end is 0.
        MediaPosition position = MediaPosition.fromMilliseconds(player.getCurrentPosition());
        // With no renderers yet, the on-demand branch is used even for live media.
        if (trackRenderers != null && trackRenderers.mediaType() == MediaMetadata.MediaType.SIMULCAST) {
            return timeShiftBufferDepthListener.getMediaProgress(position);
        }
        long duration = player.getDuration();
        return new MediaProgress(MediaStartTime.fromMilliseconds(0), position,
                MediaEndTime.fromMilliseconds(duration == ExoPlayer.UNKNOWN_TIME ? 0 : duration), false);
    }

    @Override
    public SubtitlesAvailability getSubtitlesAvailability() {
        // False until renderers exist, and after that it depends on the current renderers only.
        return new SubtitlesAvailability(trackRenderers != null && trackRenderers.hasSubtitles());
    }

    /**
     * The cues are drawn in a subtitles view added to the holder; a null holder detaches.
     */
    @Override
    public void attachSubtitlesToHolder(ViewGroup holder) {
        // Detaching first means at most one subtitles view is ever added; calling again with the
        // same holder replaces that view.
        detachSubtitlesFromHolder();
        subtitlesHolder = holder;
        // The holder is stored even when renderers or the subtitles source are missing, so a later
        // successful load can attach the view.
        if (holder != null && trackRenderers != null && trackRenderers.getExoSubtitlesSource() != null) {
            // A fresh view is created for each attach, using the holder's context.
            subtitlesView = new ExoSubtitlesViewImpl(holder.getContext());
            holder.addView(subtitlesView);
            trackRenderers.getExoSubtitlesSource().setSubtitlesView(subtitlesView);
        }
    }

    @Override
    public void detachSubtitlesFromHolder() {
        if (subtitlesView != null) {
            // Removes the view from whatever parent it currently has, which may differ from the
            // stored holder.
            if (subtitlesView.getParent() != null) {
                ((ViewGroup) subtitlesView.getParent()).removeView(subtitlesView);
            }
            subtitlesView = null;
        }
        // The source is unhooked so cues are no longer drawn into a view that has been removed.
        if (trackRenderers != null && trackRenderers.getExoSubtitlesSource() != null) {
            trackRenderers.getExoSubtitlesSource().setSubtitlesView(null);
        }
        // Clearing the holder stops a later load from reattaching it; attachSubtitlesToHolder sets
        // the holder again right after calling this.
        subtitlesHolder = null;
    }
}
