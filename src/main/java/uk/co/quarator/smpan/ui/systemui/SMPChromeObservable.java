/*
 * Registers listeners that are told when the chrome is shown or hidden.
 */
package uk.co.quarator.smpan.ui.systemui;

public interface SMPChromeObservable {
    void addUIListener(ChromeEventListener listener);

    interface ChromeEventListener {
        void shown();

        void hidden();
    }
}
