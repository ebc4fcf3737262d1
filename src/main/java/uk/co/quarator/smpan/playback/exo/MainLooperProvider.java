/*
 * Supplies the application's main looper, so callbacks run on the UI thread.
 */
package uk.co.quarator.smpan.playback.exo;

import android.os.Looper;

public final class MainLooperProvider implements LooperProvider {
    @Override
    public Looper getLooper() {
        return Looper.getMainLooper();
    }
}
