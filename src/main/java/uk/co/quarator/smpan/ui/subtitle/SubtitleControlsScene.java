/*
 * The subtitles button: whether it is visible, whether it shows the on or the off state, and the
 * action for each.
 */
package uk.co.quarator.smpan.ui.subtitle;

import uk.co.quarator.smpan.ui.ButtonEvent;

public interface SubtitleControlsScene {
    void setTurnOnSubtitlesListener(ButtonEvent turnOnSubtitlesButtonEvent);

    void setTurnOffSubtitlesListener(ButtonEvent turnOffSubtitlesButtonEvent);

    void showTurnSubtitlesOnButton();

    void showTurnSubtitlesOffButton();

    void showSubtitlesButton();

    void hideSubtitlesButton();
}
