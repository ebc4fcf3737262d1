/*
 * Shows or hides the error panel and sets the action for its retry button.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import uk.co.quarator.smpan.ui.ButtonEvent;

public interface ErrorMessageScene {
    void showErrorMessage();

    void hideErrorMessage();

    void setRetryListener(ButtonEvent retryListener);
}
