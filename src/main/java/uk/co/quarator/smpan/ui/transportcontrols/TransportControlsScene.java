/*
 * Defines the view surface the presenter drives. It has show and hide pairs for the indicators,
 * seek bar, volume and full-screen buttons, listener registration for each button and for scrub
 * events, and setters for progress, labels and accessibility info. The presenter pushes state in
 * through these methods, and user input comes back through the registered ButtonEvent and
 * ScrubEventListener callbacks.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import uk.co.quarator.smpan.accessibility.AccessibilityNodeInfoInitializer;
import uk.co.quarator.smpan.ui.ButtonEvent;

public interface TransportControlsScene {
    void addPauseButtonListener(ButtonEvent listener);

    void addPlayButtonListener(ButtonEvent listener);

    void addStopButtonListener(ButtonEvent listener);

    void addVolumeButtonListener(ButtonEvent listener);

    void addFullScreenButtonListener(ButtonEvent listener);

    void addExitFullScreenButtonListener(ButtonEvent listener);

    void showTimeIndicator();

    void hideTimeIndicator();

    void showSimulcastTimeIndicator();

    void hideSimulcastTimeIndicator();

    void showSeekBar();

    void hideSeekBar();

    void addScrubEventListener(ScrubEventListener listener);

    void showLiveIndicator();

    void hideLiveIndicator();

    /**
     * The presenter passes position and duration already shifted by its seek offset, so the bar
     * starts at the seekable range's start.
     */
    void showProgress(ScrubBarCoordinates scrubBarCoordinates);

    void showSeekProgressLabel();

    void hideSeekProgressLabel();

    /**
     * The presenter fills both strings as digital time: the current position and the end time.
     */
    void showOnDemandProgress(String currentStreamTime, String formattedDuration);

    /**
     * The presenter fills this with the position as HH:mm wall-clock time in its time zone.
     */
    void showSimulcastProgress(String currentTime);

    void setSeekBarLabelText(String streamPosition);

    void showEnterFullScreen();

    void hideEnterFullScreen();

    void showExitFullScreen();

    void hideExitFullScreen();

    void setSeekBarContentDescriptionProviding(SeekBarContentDescriptionProviding contentDescriptionProviding);

    void showVolumeButton();

    void hideVolumeButton();

    /**
     * The presenter calls one of these three for each state change to pick the play-state control
     * and its TalkBack text.
     */
    void showPlayButtonWithAccessibilityInfo(AccessibilityViewModel accessibilityViewModel);

    void showPauseButtonWithAccessibilityInfo(AccessibilityViewModel accessibilityViewModel);

    void showStopButtonWithAccessibilityInfo(AccessibilityViewModel accessibilityViewModel);

    void setAccessibilityNodeInfoInitializer(AccessibilityNodeInfoInitializer accessibilityNodeInfoInitializer);

    interface SeekBarContentDescriptionProviding {
        CharSequence getSeekBarContentDescription();
    }
}
