/*
 * Keeps the display awake while the player is loading or playing and lets it sleep again when it
 * leaves either state. Construction allows sleep and subscribes to both states; detached() and
 * attached() drop and renew both subscriptions, so state changes that happen while detached are
 * not seen.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;

/**
 * Controls whether or not the display should go to sleep.
 */
public final class DisplaySleepManager
        implements
        SMPObservable.PlayerState.Playing,
        AttachmentDetachmentListener,
        SMPObservable.PlayerState.Loading {

    private final SMPObservable smpObservable;
    private final Screen screen;

    public DisplaySleepManager(SMPObservable smpObservable, Screen screen) {
        this.smpObservable = smpObservable;
        this.screen = screen;

        // Starts with sleep allowed until the player reports loading or playing.
        screen.enableAutomaticScreenLock();

        smpObservable.addPlayingListener(this);
        smpObservable.addLoadingListener(this);
    }

    @Override
    public void playing() {
        screen.disableAutomaticScreenLock();
    }

    @Override
    public void leavingPlaying() {
        screen.enableAutomaticScreenLock();
    }

    @Override
    public void detached() {
        smpObservable.removePlayingListener(this);
        smpObservable.removeLoadingListener(this);
    }

    @Override
    public void attached() {
        smpObservable.addPlayingListener(this);
        smpObservable.addLoadingListener(this);
    }

    @Override
    public void loading() {
        screen.disableAutomaticScreenLock();
    }

    @Override
    public void leavingLoading() {
        screen.enableAutomaticScreenLock();
    }
}
