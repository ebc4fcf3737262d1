/*
 * Drives an embedded placeholder scene for a single play request, using activity lifecycle
 * callbacks and player events. Activity callbacks and full-screen transitions move an internal
 * State value, which pause() and stopOnDetachIfRequired() read to decide whether to command the
 * player. Each metadata update records whether the player's current media matches this request and
 * whether it is video. On a match, the playout window from the user interface is attached to the
 * scene. Otherwise the window is detached and the scene falls back to holding image, play button
 * and duration; stop and end events restore that placeholder the same way.
 */
package uk.co.quarator.smpan.ui.placeholder;

import uk.co.quarator.smpan.ActivityCallbacks;
import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.SMPUserInterface;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.model.MediaDuration;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.EmbeddedWindowPresentation;
import uk.co.quarator.smpan.ui.FormattedTime;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

class EmbeddedPlayoutWindowPresenterController implements ActivityCallbacks.Rotate,
        ActivityCallbacks.Resume,
        ActivityCallbacks.Pause,
        ActivityCallbacks.Finish,
        SMPObservable.PlayerState.Stopped,
        SMPObservable.PlayerState.Unprepared,
        SMPObservable.PlayerState.Ended,
        SMPObservable.MetadataListener,
        UINavigationController.FullScreen {
    private SMPCommandable smpCommandable;
    private EmbeddedPlayoutWindowScene embeddedPlayoutWindowScene;
    private PlayRequest playRequest;
    private EmbeddedWindowPresentation embeddedWindowPresentation;
    /**
     * Starts as WINDOWED and resume() returns it there; rotate(), finish() and
     * fullScreenTransitionStart() move it away, while exitFullScreen() leaves it unchanged, so it
     * stays FULL_SCREEN until the next resume().
     */
    private State currentState = State.WINDOWED;
    private SMPUserInterface smpUserInterface;
    /**
     * Lets repeated metadata updates for the same request attach the window only once instead of
     * on every update.
     */
    private boolean isPlayoutWindowAttached = false;
    /**
     * Null until the first attach, and while null, detach calls do nothing; the reference is kept
     * after detaching.
     */
    private PlayoutWindow playoutWindow;
    /**
     * False until the first metadata update, so pause() and stopOnDetachIfRequired() command
     * nothing before metadata arrives.
     */
    private boolean isVideo;
    private MediaMetadata currentMetadata;

    EmbeddedPlayoutWindowPresenterController(SMPCommandable smpCommandable,
                                             EmbeddedPlayoutWindowScene embeddedPlayoutWindowScene,
                                             PlayRequest playRequest,
                                             EmbeddedWindowPresentation embeddedWindowPresentation,
                                             SMPUserInterface smpUserInterface) {
        this.smpCommandable = smpCommandable;
        this.embeddedPlayoutWindowScene = embeddedPlayoutWindowScene;
        this.playRequest = playRequest;
        this.embeddedWindowPresentation = embeddedWindowPresentation;
        this.smpUserInterface = smpUserInterface;
    }

    @Override
    public void resume() {
        currentState = State.WINDOWED;
    }

    @Override
    public void rotate() {
        currentState = State.ROTATING;
    }

    @Override
    public void pause() {
        // Pauses only video and only while windowed; audio keeps playing, and a pause during
        // rotation, finishing or full screen leaves playback alone.
        if (currentState == State.WINDOWED && isVideo) {
            smpCommandable.pause();
        }
    }

    @Override
    public void finish() {
        currentState = State.FINISHING;
    }

    @Override
    public void stopped() {
        // Puts the placeholder back: the window is removed and the holding image and play button
        // return, ready for another start.
        detachPlayoutWindow();
        embeddedPlayoutWindowScene.showHoldingImage();
        embeddedPlayoutWindowScene.showPlayButton();
    }

    @Override
    public void idle() {
        updateGuidanceMessage();
        // Only a known duration is shown; otherwise the duration view keeps whatever it showed
        // before.
        if (playRequest.getMediaDuration().isKnown()) {
            updateSceneDuration(playRequest, embeddedPlayoutWindowScene);
        }
        embeddedPlayoutWindowScene.showPlayButton();
    }

    @Override
    public void ended() {
        detachPlayoutWindow();
        embeddedPlayoutWindowScene.showHoldingImage();
        embeddedPlayoutWindowScene.showPlayButton();
        // Unlike stopped(), an ended item also refreshes the guidance message.
        updateGuidanceMessage();
    }

    @Override
    public void mediaUpdated(MediaMetadata metadata) {
        currentMetadata = metadata;
        // Only the VIDEO type sets this; any other type leaves isVideo false.
        isVideo = metadata.getMediaAvType() == MediaMetadata.MediaAvType.VIDEO;

        // When the player moves to other media, this scene gives up the window and shows its own
        // placeholder and duration.
        if (smpIsPlayingOurPlayRequest()) {
            if (!isPlayoutWindowAttached) {
                attachPlayoutWindow();
            }
        } else {
            detachPlayoutWindow();
            embeddedPlayoutWindowScene.showPlayButton();
            embeddedPlayoutWindowScene.showHoldingImage();
            updateSceneDuration(playRequest, embeddedPlayoutWindowScene);
        }
    }

    private boolean smpIsPlayingOurPlayRequest() {
        // Before the first metadata update currentMetadata is null, which counts as not playing
        // this request.
        return (currentMetadata != null) && playRequest.isFor(currentMetadata.getMediaContentIdentified());
    }

    @Override
    public void fullScreenTransitionStart() {
        currentState = State.FULL_SCREEN;
    }

    @Override
    public void exitFullScreen() {
    }


    private void updateSceneDuration(PlayRequest playRequest, EmbeddedPlayoutWindowScene embeddedPlayoutWindowScene) {
        // Example: a duration of 90000 ms becomes a FormattedTime for 90 seconds, whose digital
        // form is shown and whose word form is set for accessibility.
        MediaDuration mediaDuration = playRequest.getMediaDuration();
        if (mediaDuration != MediaDuration.UNKNOWN) {
            FormattedTime formattedTime = FormattedTime.fromMilliseconds(mediaDuration.toMilliseconds());
            embeddedPlayoutWindowScene.showDuration(formattedTime.toDigitalTime());
            embeddedPlayoutWindowScene.setDurationAccessibility(formattedTime.toWords());
        }
    }

    private void updateGuidanceMessage() {
        if (playRequest.hasGuidanceMessage()) {
            embeddedPlayoutWindowScene.showGuidanceMessage(playRequest.getMediaGuidanceMessage().toString());
        }
    }

    private void attachPlayoutWindow() {
        // Asks the user interface for its window on every attach, so the scene gets whichever
        // instance it hands out at that moment.
        playoutWindow = smpUserInterface.playoutWindow();
        embeddedPlayoutWindowScene.attachPlayoutWindow(playoutWindow);
        isPlayoutWindowAttached = true;
    }

    private void detachPlayoutWindow() {
        if (playoutWindow != null) {
            embeddedPlayoutWindowScene.detachPlayoutWindow(playoutWindow);
            isPlayoutWindowAttached = false;
        }
    }

    /**
     * Stops our video when the view is detached, unless the detachment is caused by a rotation;
     * when the presentation doesn't ask to stop on view destruction, it only stops while finishing.
     */
    void stopOnDetachIfRequired() {
        // Example: in ROTATING the first branch is skipped and the second fails too, so rotation
        // never stops; in WINDOWED with stopWhenViewDestroyed false nothing stops either.
        if (currentMetadata != null && smpIsPlayingOurPlayRequest() && isVideo) {
            if (currentState != State.ROTATING && embeddedWindowPresentation.stopWhenViewDestroyed) {
                smpCommandable.stop();
            } else if (currentState == State.FINISHING) {
                smpCommandable.stop();
            }
        }
    }

    /**
     * FULL_SCREEN has no effect of its own beyond not being WINDOWED, ROTATING or FINISHING.
     */
    private enum State {WINDOWED, ROTATING, FINISHING, FULL_SCREEN}
}
