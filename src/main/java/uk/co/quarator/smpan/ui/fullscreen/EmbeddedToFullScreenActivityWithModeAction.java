/*
 * Launches the full-screen player activity in embedded-to-full-screen mode, passing along the
 * controller and theme it is given.
 */
package uk.co.quarator.smpan.ui.fullscreen;

import android.content.Context;

import uk.co.quarator.smpan.ui.SMPTheme;

/**
 * Starts FullScreenPlayerActivity in the mode that returns to the embedded window.
 */
public final class EmbeddedToFullScreenActivityWithModeAction implements UINavigationController.EmbeddedToFullScreenAction {
    private final Context context;

    public EmbeddedToFullScreenActivityWithModeAction(Context context) {
        this.context = context;
    }

    @Override
    public void showFullScreen(UINavigationController uiNavigationController, SMPTheme smpTheme) {
        // The controller must be an AndroidUINavigationController, because start casts it to that
        // type.
        FullScreenPlayerActivity.start(context, FullScreenPlayerActivity.MODE_EMBEDDED_TO_FULL_SCREEN, uiNavigationController, smpTheme);
    }
}
