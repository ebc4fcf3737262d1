package uk.co.quarator.smpan.playback.exo;

import com.google.android.exoplayer.ExoPlayer;

/**
 * Creates the ExoPlayer each decoder plays with.
 */
public interface BBCExoPlayerFactory {
    ExoPlayer createExoPlayer();
}
