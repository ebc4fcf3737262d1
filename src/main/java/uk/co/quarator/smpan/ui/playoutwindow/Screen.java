/*
 * Turns the device's automatic screen lock on or off.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

public interface Screen {
    void enableAutomaticScreenLock();

    void disableAutomaticScreenLock();
}
