/*
 * Keeps a player's audio focus in step with its playing state and reacts to focus changes from the
 * system. It requests focus each time the SMPFacade reports playing, and abandons it on leaving
 * playing unless the last loss was transient. Focus changes arrive through one listener created in
 * the constructor and drive pause, resume and volume changes. The current loss cause is held in a
 * field that the gain case reads and then clears.
 */
package uk.co.quarator.smpan.audio.focus;

import android.media.AudioManager;

import uk.co.quarator.smpan.SMPFacade;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.audio.AudioDuckingConfiguration;

public final class AudioFocusController {
    private final SMPFacade smp;
    private final AudioDuckingConfiguration duckingConfiguration;
    /**
     * Null while focus is held; set on each loss and cleared on the next gain.
     */
    private AudioFocusLossCause audioFocusLossCause = null;
    /**
     * The same listener instance is passed to both request and abandon, because AudioManager
     * matches focus holders by listener.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public AudioFocusController(final AudioFocus audioFocus, SMPFacade smp, AudioDuckingConfiguration duckingConfiguration) {
        this.smp = smp;
        this.duckingConfiguration = duckingConfiguration;
        focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                performFocusUpdateWithStatus(focusChange);
            }
        };
        smp.addPlayingListener(new SMPObservable.PlayerState.Playing() {
            @Override
            public void playing() {
                audioFocus.requestFocus(focusChangeListener);
            }

            @Override
            public void leavingPlaying() {
                // Keep focus during a transient loss so playback can resume on regain
                if (audioFocusLossCause != AudioFocusLossCause.TRANSIENT) {
                    audioFocus.abandonFocus(focusChangeListener);
                }
            }
        });
    }

    private void performFocusUpdateWithStatus(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain with no recorded loss changes nothing. After a duck only the volume is
                // restored; after a transient loss the volume is restored and playback resumes;
                // after a permanent loss only the cause is cleared.
                if (audioFocusLossCause != null) {
                    switch (audioFocusLossCause) {
                        case DUCKED:
                            smp.setVolume(duckingConfiguration.getUnduckedVolume());
                            break;
                        case TRANSIENT:
                            smp.setVolume(duckingConfiguration.getUnduckedVolume());
                            smp.play();
                            break;
                    }
                    audioFocusLossCause = null;
                }
                break;

            // Ducking lowers the volume to the configured ducking volume without pausing, and the
            // next gain restores the unducked volume.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                audioFocusLossCause = AudioFocusLossCause.DUCKED;
                smp.setVolume(duckingConfiguration.getDuckingVolume());
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // The cause is set before pausing, so if the pause triggers leavingPlaying, that
                // callback sees TRANSIENT and keeps focus.
                audioFocusLossCause = AudioFocusLossCause.TRANSIENT;
                smp.pause();
                break;

            // Pauses like a transient loss, but a later gain will not resume playback, and
            // leavingPlaying will abandon focus because the cause is not TRANSIENT.
            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocusLossCause = AudioFocusLossCause.PERMANENT;
                smp.pause();
                break;
        }
    }

    enum AudioFocusLossCause { PERMANENT, TRANSIENT, DUCKED }
}
