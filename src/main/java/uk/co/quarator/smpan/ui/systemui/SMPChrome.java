/*
 * Shows or hides the chrome and turns its auto-hiding on or off.
 */
package uk.co.quarator.smpan.ui.systemui;

public interface SMPChrome {
    void showChrome();

    void hideChrome();

    void disableAutohide();

    void enableAutohide();
}
