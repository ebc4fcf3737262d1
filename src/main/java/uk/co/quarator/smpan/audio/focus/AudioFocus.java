package uk.co.quarator.smpan.audio.focus;

import android.media.AudioManager;

/**
 * Requests and gives up the audio focus.
 */
public interface AudioFocus {
    boolean requestFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener);

    boolean abandonFocus(AudioManager.OnAudioFocusChangeListener focusChangeListener);
}
