/*
 * Tracks whether the player is in full screen and in which of two modes, starts the full-screen
 * activity through one of two injected actions, and finishes that activity on exit. The activity
 * reports back through fullScreenShown and fullScreenClosed, which bind and release the host
 * activity. setSmp must be called first: it registers the metadata listener that supplies the
 * theme and the stop listener that closes full-screen-only mode. Registered FullScreen listeners
 * hear each transition start and each exit.
 */
package uk.co.quarator.smpan.ui.fullscreen;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.SMPTheme;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

/**
 * Opens and closes the full-screen player for one SMP. Full screen lasts from the request until it
 * is left. Leaving the full-screen-only player stops playback, and stopping closes it; leaving
 * full screen entered from an embedded window goes back to that window and keeps playing.
 */
public final class AndroidUINavigationController implements UINavigationController {
    private final EmbeddedToFullScreenAction embeddedToFullScreenAction;
    private final FullScreenOnlyAction fullScreenOnlyAction;
    /**
     * Copy-on-write lets listeners add or remove themselves while a transition is being announced,
     * without disturbing the loop.
     */
    private final List<FullScreen> fullScreenListeners = new CopyOnWriteArrayList<>();

    private SMP smp;
    /**
     * Set by each metadata update and by each full-screen-only request; entering from an embedded
     * window does nothing while it is still null.
     */
    private SMPTheme currentTheme;
    private boolean inFullScreen;
    private boolean fullScreenOnly;
    private Activity host;

    private final SMPObservable.MetadataListener metadataListener = new SMPObservable.MetadataListener() {
        @Override
        public void mediaUpdated(MediaMetadata metadata) {
            currentTheme = metadata.getSmpTheme();
        }
    };

    private final SMPObservable.PlayerState.Stopped stoppedListener = new SMPObservable.PlayerState.Stopped() {
        @Override
        public void stopped() {
            // Only full-screen-only mode closes on stop. Passing false avoids calling stop again
            // on a player that has already stopped.
            if (inFullScreen && fullScreenOnly) {
                leaveFullScreen(false);
            }
        }
    };

    public AndroidUINavigationController(EmbeddedToFullScreenAction embeddedToFullScreenAction,
                                         FullScreenOnlyAction fullScreenOnlyAction) {
        this.embeddedToFullScreenAction = embeddedToFullScreenAction;
        this.fullScreenOnlyAction = fullScreenOnlyAction;
    }

    /**
     * Must come before any exit from full-screen-only mode and any playoutWindow call, because
     * both use smp directly.
     */
    public void setSmp(SMP smp) {
        this.smp = smp;
        smp.addMetadataListener(metadataListener);
        smp.addStoppingListener(stoppedListener);
    }

    @Override
    public boolean isInFullScreen() {
        return inFullScreen;
    }

    @Override
    public void enterFullScreen() {
        // A request made while already in full screen is ignored, and so is one made before any
        // metadata has supplied a theme.
        if (!inFullScreen && currentTheme != null) {
            show(false);
            embeddedToFullScreenAction.showFullScreen(this, currentTheme);
        }
    }

    @Override
    public void displayFullScreenOnly(SMPTheme smpTheme) {
        // The theme is stored even when already in full screen, though no new activity is started
        // in that case.
        currentTheme = smpTheme;
        if (!inFullScreen) {
            show(true);
            fullScreenOnlyAction.showFullScreen(this, smpTheme);
        }
    }

    private void show(boolean fullScreenOnly) {
        this.fullScreenOnly = fullScreenOnly;
        // The flag is set before the activity is started, so fullScreenShown accepts the activity
        // when it opens, and isInFullScreen is already true during the listener callbacks.
        inFullScreen = true;
        for (FullScreen fullScreen : fullScreenListeners) {
            fullScreen.fullScreenTransitionStart();
        }
    }

    @Override
    public void exitFullScreen() {
        if (inFullScreen) {
            leaveFullScreen(fullScreenOnly);
        }
    }

    private void leaveFullScreen(boolean stopPlayback) {
        inFullScreen = false;
        // The host is cleared before finish, so the fullScreenClosed call that follows no longer
        // matches it. If the activity has not opened yet, its later fullScreenShown call returns
        // false and the activity closes itself.
        Activity activity = host;
        host = null;
        if (activity != null) {
            activity.finish();
        }
        for (FullScreen fullScreen : fullScreenListeners) {
            fullScreen.exitFullScreen();
        }
        // Stop comes after the listeners hear the exit; the stopped callback then finds
        // inFullScreen false and does nothing.
        if (stopPlayback) {
            smp.stop();
        }
    }

    @Override
    public void addFullScreenListener(FullScreen fullScreen) {
        fullScreenListeners.add(fullScreen);
    }

    @Override
    public void removeFullScreenListener(FullScreen fullScreen) {
        fullScreenListeners.remove(fullScreen);
    }

    /**
     * Called by the activity when it opens; false when full screen was left before it opened.
     */
    boolean fullScreenShown(Activity activity) {
        // Rejects an activity that opens after full screen was already left, for example when exit
        // came before the activity was created.
        if (!inFullScreen) {
            return false;
        }
        host = activity;
        return true;
    }

    /**
     * Called by the activity when it goes; if the system closed it, full screen is left.
     */
    void fullScreenClosed(Activity activity) {
        // Reacts only to the bound host, and only when it is finishing: a destroy caused by a
        // configuration change keeps full screen, and an activity that is no longer the host is
        // ignored.
        if (host == activity && activity.isFinishing()) {
            exitFullScreen();
        }
    }

    PlayoutWindow playoutWindow() {
        // Gives the activity the player's playout window so it can attach it to its layout.
        return smp.playoutWindow();
    }
}
