/*
 * Declares how player UI is obtained: an embedded playout window built from a PlayRequest, with or
 * without a presentation, a standalone playout window, and a full-screen navigation controller.
 */
package uk.co.quarator.smpan;

import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.ui.EmbeddedWindowPresentation;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.launchview.EmbeddedPlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

public interface SMPUserInterface {

    EmbeddedPlayoutWindow embeddedPlayoutWindow(PlayRequest playRequest);

    EmbeddedPlayoutWindow embeddedPlayoutWindow(PlayRequest playRequest, EmbeddedWindowPresentation embeddedPlayoutWindowPresentation);

    PlayoutWindow playoutWindow();

    UINavigationController fullScreenNavigationController();
}
