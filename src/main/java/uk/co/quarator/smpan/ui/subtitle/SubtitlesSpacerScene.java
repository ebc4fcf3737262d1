/*
 * Shows or hides the spacer kept for subtitles.
 */
package uk.co.quarator.smpan.ui.subtitle;

public interface SubtitlesSpacerScene {
    void show();

    void hide();
}
