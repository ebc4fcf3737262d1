/*
 * Backs the volume-control scene with the platform AudioManager. The constructor fetches it once
 * from the given Context, and every request reuses it.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.content.Context;
import android.media.AudioManager;

import uk.co.quarator.smpan.transportcontrols.VolumeControlScene;

/**
 * Opens the system's media volume panel without changing the volume.
 */
public final class AndroidVolumeControlScene implements VolumeControlScene {
    private final AudioManager audioManager;

    public AndroidVolumeControlScene(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void showVolumeControl() {
        // ADJUST_SAME keeps the music stream's level as it is, while FLAG_SHOW_UI asks the system
        // to draw its volume panel.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
    }
}
