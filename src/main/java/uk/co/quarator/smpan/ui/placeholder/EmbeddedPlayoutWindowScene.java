/*
 * Declares what the embedded placeholder needs from its view: hosting or removing the playout
 * window, sizing by aspect ratio, and showing or hiding the play button, placeholder image,
 * guidance text and duration with its spoken form; holding-image calls come from
 * HoldingImageScene.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.graphics.Bitmap;

import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.playoutwindow.HoldingImageScene;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

public interface EmbeddedPlayoutWindowScene extends HoldingImageScene {
    void setAspectRatio(float aspectRatio);
    void attachPlayoutWindow(PlayoutWindow playoutWindow);
    void detachPlayoutWindow(PlayoutWindow playoutWindow);
    void showPlayButton();
    void addPlayCTAListener(ButtonEvent buttonEvent);
    void showDefaultPlaceholderImage(Bitmap defaultPlaceholderImage);
    void showGuidanceMessage(String guidanceMessage);
    void showDuration(String durationString);
    void setDurationAccessibility(String durationAccessibility);

    void hideDuration();

    void hideGuidanceMessage();

    void hidePlayButton();

}
