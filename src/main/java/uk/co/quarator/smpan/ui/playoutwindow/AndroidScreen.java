/*
 * Maps screen lock control onto a view's keep-screen-on flag, which holds the display awake only
 * while that view is visible in a window.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.view.View;

public final class AndroidScreen implements Screen {

    private final View view;

    public AndroidScreen(View view) {
        this.view = view;
    }

    @Override
    public void enableAutomaticScreenLock() {
        view.setKeepScreenOn(false);
    }

    @Override
    public void disableAutomaticScreenLock() {
        view.setKeepScreenOn(true);
    }
}
