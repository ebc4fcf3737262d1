package uk.co.quarator.smpan.playback.exo;

import android.os.Looper;

/**
 * The looper manifest and renderer callbacks arrive on.
 */
public interface LooperProvider {
    Looper getLooper();
}
