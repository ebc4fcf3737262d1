// Stand-in for ExoPlayer r1's com.google.android.exoplayer.ExoPlaybackException (not served by any
// registry): a playback failure reported to the player's listeners.
package com.google.android.exoplayer;

public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }

    public ExoPlaybackException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
