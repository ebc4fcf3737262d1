package uk.co.quarator.smpan.ui.fullscreen;

import uk.co.quarator.smpan.ui.SMPTheme;

/**
 * Moves the player between its embedded window and the full-screen player.
 */
public interface UINavigationController {
    boolean isInFullScreen();

    /**
     * Opens the full-screen player from an embedded window; leaving it returns to that window.
     */
    void enterFullScreen();

    /**
     * Opens the full-screen player with no embedded window behind it; leaving it stops playback.
     */
    void displayFullScreenOnly(SMPTheme smpTheme);

    void exitFullScreen();

    void addFullScreenListener(FullScreen fullScreen);

    void removeFullScreenListener(FullScreen fullScreen);

    interface FullScreen {
        void fullScreenTransitionStart();

        void exitFullScreen();
    }

    /**
     * Shows the full-screen player over an embedded window.
     */
    interface EmbeddedToFullScreenAction {
        void showFullScreen(UINavigationController uiNavigationController, SMPTheme smpTheme);
    }

    /**
     * Shows the full-screen player on its own.
     */
    interface FullScreenOnlyAction {
        void showFullScreen(UINavigationController uiNavigationController, SMPTheme smpTheme);
    }
}
