/*
 * Combines the window scene, chrome events, icon trays, view layers and an accessor for each
 * sub-scene into one type, so presenters and plugins take a single view object. The composer
 * passes its view to the presenter factory as this type.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import uk.co.quarator.smpan.ui.subtitle.SubtitleControlsScene;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesSpacerScene;
import uk.co.quarator.smpan.ui.systemui.SMPChromeObservable;
import uk.co.quarator.smpan.ui.systemui.SMPChromeScene;
import uk.co.quarator.smpan.ui.topbar.TopBarScene;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControlsScene;

/**
 * The playout window view as its presenters and plugins see it.
 */
public interface PlayoutWindowInterface extends PlayoutWindowScene, SMPChromeObservable,
        PlayoutWindow.IconTrays, PlayoutWindow.ViewLayers {
    ErrorMessageScene errorMessageScene();

    HoldingImageScene holdingImageScene();

    TransportControlsScene transportControlsScene();

    TopBarScene topbarScene();

    SubtitlesSpacerScene subtitleSpacerScene();

    SubtitleControlsScene subtitlesControlScene();

    SMPChromeScene smpChromeScene();
}
