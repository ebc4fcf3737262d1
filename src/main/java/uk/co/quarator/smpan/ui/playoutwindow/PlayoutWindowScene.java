/*
 * What presenters can do to the window view: the loading spinner, touch blocking, overlay and
 * interaction events, surface callbacks, frame ratio and scale, and accessibility view models and
 * announcements.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.view.Surface;

import uk.co.quarator.smpan.accessibility.AnnouncementMessage;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;
import uk.co.quarator.smpan.ui.transportcontrols.AccessibilityViewModel;

public interface PlayoutWindowScene {
    void hideLoading();

    void showLoading();

    void addInteractionListener(InteractionListener interactionListener);

    void preventInteraction();

    void allowInteraction();

    SubtitlesHolder subtitlesHolder();

    void addHideOverlayListener(ButtonEvent hideTransportPanelListener);

    void addShowOverlayListener(ButtonEvent showTransportPanelListener);

    void setSurfaceStateListener(SurfaceStateListener surfaceStateListener);

    /**
     * Width over height; 16:9, for example, is about 1.78.
     */
    void setAspectRatio(float widthHeightRatio);

    void setScaleType(PlaybackMode scaleType);

    void setAccessibilityViewModel(AccessibilityViewModel accessibilityViewModel);

    void announceMessage(AnnouncementMessage message);

    interface InteractionListener {
        void interactionStarted();

        void interactionStopped();
    }

    /**
     * Reports when the video surface becomes available and when it goes away, so it can be given
     * to and taken from the player.
     */
    interface SurfaceStateListener {
        void attached(Surface surface);

        void detached(Surface surface);
    }
}
