/*
 * The view side that shows or hides the chrome.
 */
package uk.co.quarator.smpan.ui.systemui;

public interface SMPChromeScene {
    void hideChrome();

    void showChrome();
}
