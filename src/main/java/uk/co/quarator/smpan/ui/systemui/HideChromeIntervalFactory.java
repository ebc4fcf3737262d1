/*
 * Picks how long the chrome stays up before hiding: the full-screen timeout, in milliseconds,
 * while the navigation controller reports full screen, and the embedded timeout otherwise.
 */
package uk.co.quarator.smpan.ui.systemui;

import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;

public final class HideChromeIntervalFactory {
    private UINavigationController uiNavigationController;
    private int fullScreenChromeTimeout;
    private int embeddedChromeTimeout;

    public HideChromeIntervalFactory(UINavigationController uiNavigationController, int fullScreenChromeTimeout, int embeddedChromeTimeout) {
        this.uiNavigationController = uiNavigationController;
        this.fullScreenChromeTimeout = fullScreenChromeTimeout;
        this.embeddedChromeTimeout = embeddedChromeTimeout;
    }

    /**
     * The controller is asked on every call, so a switch into or out of full screen takes effect
     * the next time an interval is requested.
     */
    public Interval getInterval() {
        return this.uiNavigationController.isInFullScreen() ?
                Interval.fromMillis(fullScreenChromeTimeout):
                Interval.fromMillis(embeddedChromeTimeout);
    }
}
