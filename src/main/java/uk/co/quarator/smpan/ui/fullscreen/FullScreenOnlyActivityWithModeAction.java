/*
 * Launches the full-screen player activity in full-screen-only mode with the given controller and
 * theme, using the context it was built with.
 */
package uk.co.quarator.smpan.ui.fullscreen;

import android.content.Context;

import uk.co.quarator.smpan.ui.SMPTheme;

/**
 * Starts FullScreenPlayerActivity in the full-screen-only mode.
 */
public final class FullScreenOnlyActivityWithModeAction implements UINavigationController.FullScreenOnlyAction {
    private final Context context;

    public FullScreenOnlyActivityWithModeAction(Context context) {
        this.context = context;
    }

    @Override
    public void showFullScreen(UINavigationController uiNavigationController, SMPTheme smpTheme) {
        // Any other controller type fails the cast inside start.
        FullScreenPlayerActivity.start(context, FullScreenPlayerActivity.MODE_FULL_SCREEN_ONLY, uiNavigationController, smpTheme);
    }
}
