package uk.co.quarator.smpan.ui.systemui;

import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;

public final class HideChromeIntervalFactory {
    private UINavigationController uiNavigationController;
    private int FULL_SCREEN_CHROME_TIMEOUT;
    private int EMBEDDED_CHROME_TIMEOUT;

    public HideChromeIntervalFactory(UINavigationController uiNavigationController, int full_screen_chrome_timeout, int embedded_chrome_timeout) {
        this.uiNavigationController = uiNavigationController;
        this.FULL_SCREEN_CHROME_TIMEOUT = full_screen_chrome_timeout;
        this.EMBEDDED_CHROME_TIMEOUT = embedded_chrome_timeout;
    }

    /**
     * The timeout is chosen on each call, not at construction, so it follows the current
     * full-screen state. Both timeouts are in milliseconds.
     */
    public Interval getInterval() {
        return this.uiNavigationController.isInFullScreen() ?
                Interval.fromMillis(FULL_SCREEN_CHROME_TIMEOUT):
                Interval.fromMillis(EMBEDDED_CHROME_TIMEOUT);
    }
}
