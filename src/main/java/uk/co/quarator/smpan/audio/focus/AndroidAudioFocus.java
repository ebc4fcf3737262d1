/*
 * Wraps the AudioManager focus calls for the music stream and turns their integer result codes
 * into booleans.
 */
package uk.co.quarator.smpan.audio.focus;

import android.media.AudioManager;

public final class AndroidAudioFocus implements AudioFocus {
    private final AudioManager audioManager;

    public AndroidAudioFocus(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public boolean requestFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // Asks for full, non-transient focus (AUDIOFOCUS_GAIN); returns true only when the request
        // is granted, and false for any other result code.
        return (audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    @Override
    public boolean abandonFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener) {
        // abandonAudioFocus uses the same result codes, so true means focus held for this listener
        // was released.
        return (audioManager.abandonAudioFocus(focusChangeListener)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }
}
