/*
 * Adds separate jump-forward and jump-backward callbacks to the standard SeekBar change listener.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.widget.SeekBar;

public interface OnAccessibleSeekBarChangeListener extends SeekBar.OnSeekBarChangeListener {
    void onJumpForward();

    void onJumpBackward();
}
