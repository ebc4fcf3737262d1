/*
 * Creates the view lazily and passes the presenter factory every collaborator it needs, including
 * Android-backed volume, accessibility, screen and delayed-execution helpers and the device time
 * zone. The attached flag turns a repeated attach or a repeated detach into a no-op, so presenters
 * never have listeners added or removed twice in a row.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.TimeZone;

import uk.co.quarator.smpan.CanManageAudioVolume;
import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.accessibility.AndroidAccessibility;
import uk.co.quarator.smpan.playercontroller.CanManageSurfaces;
import uk.co.quarator.smpan.timing.DelayedExecutor;
import uk.co.quarator.smpan.timing.HandlerDelayedExecutor;
import uk.co.quarator.smpan.transportcontrols.VolumeControlScene;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.PluginRegistry;
import uk.co.quarator.smpan.ui.accessibility.Accessibility;
import uk.co.quarator.smpan.ui.config.UiConfigOptionsFactory;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.placeholder.ArtworkFetcher;
import uk.co.quarator.smpan.ui.transportcontrols.AndroidVolumeControlScene;

/**
 * One playout window: its view is built and its presenters created on the first attach. A later
 * attach after a detach adds the same view again and re-attaches the presenters, which registered
 * themselves when they were created.
 */
public final class PlayoutWindowComposer implements PlayoutWindow {
    /**
     * Timeouts passed through to the presenter factory for full-screen and embedded chrome; the
     * full-screen one is larger, 4000 against 3000.
     */
    static final int FULL_SCREEN_CHROME_TIMEOUT = 4000;
    static final int EMBEDDED_CHROME_TIMEOUT = 3000;

    private final ViewFactory viewFactory;
    private final SMPCommandable smpCommandable;
    private final SMPObservable smpObservable;
    private final CanManageSurfaces canManageSurfaces;
    private final PluginRegistry pluginRegistry;
    private final CanManageAudioVolume canManageAudioVolume;
    private final PresenterFactory presenterFactory;
    private final UINavigationController uiNavigationController;
    private final ArtworkFetcher artworkFetcher;
    private final UiConfigOptionsFactory uiConfigOptionsFactory;

    /**
     * Null until the first attach. Once set it is never replaced, so every later attach adds the
     * same view again.
     */
    private AndroidPlayoutWindow view;
    /**
     * Set along with the view on the first attach. Detach relies on it being non-null, which holds
     * because detach returns early unless an attach has run first.
     */
    private Collection<AttachmentDetachmentListener> presenters;
    /**
     * Guards both directions: a second attach or a second detach in a row returns at once.
     */
    private boolean attached;

    public PlayoutWindowComposer(ViewFactory viewFactory, SMPCommandable smpCommandable, SMPObservable smpObservable,
                                 CanManageSurfaces canManageSurfaces, PluginRegistry pluginRegistry,
                                 CanManageAudioVolume canManageAudioVolume, PresenterFactory presenterFactory,
                                 UINavigationController uiNavigationController, ArtworkFetcher artworkFetcher,
                                 UiConfigOptionsFactory uiConfigOptionsFactory) {
        this.viewFactory = viewFactory;
        this.smpCommandable = smpCommandable;
        this.smpObservable = smpObservable;
        this.canManageSurfaces = canManageSurfaces;
        this.pluginRegistry = pluginRegistry;
        this.canManageAudioVolume = canManageAudioVolume;
        this.presenterFactory = presenterFactory;
        this.uiNavigationController = uiNavigationController;
        this.artworkFetcher = artworkFetcher;
        this.uiConfigOptionsFactory = uiConfigOptionsFactory;
    }

    @Override
    public void attachToViewGroup(ViewGroup viewGroup) {
        if (attached) {
            return;
        }
        attached = true;
        // On the first attach, the view is created and added, then the presenters are created;
        // they register their own listeners, so attached() is not called on them here.
        if (view == null) {
            // The factory receives the parent group, but the view is added to it here.
            view = viewFactory.createView(viewGroup);
            viewGroup.addView(view);
            // The Android helpers are built from the view's context, so the view must exist before
            // the presenters are made.
            Context context = view.getContext();
            presenters = presenterFactory.createPresenters(view, smpCommandable, smpObservable, canManageAudioVolume,
                    canManageSurfaces, pluginRegistry, uiNavigationController, artworkFetcher, uiConfigOptionsFactory,
                    new AndroidVolumeControlScene(context), new AndroidAccessibility(context), new AndroidScreen(view),
                    new HandlerDelayedExecutor(), TimeZone.getDefault(),
                    FULL_SCREEN_CHROME_TIMEOUT, EMBEDDED_CHROME_TIMEOUT);
        } else {
            // On a later attach the view is added back before presenters re-register, the reverse
            // of detach, which unregisters before removing the view.
            viewGroup.addView(view);
            for (AttachmentDetachmentListener presenter : presenters) {
                presenter.attached();
            }
        }
    }

    @Override
    public void detachFromViewGroup(ViewGroup viewGroup) {
        if (!attached) {
            return;
        }
        attached = false;
        // Presenters are notified first, so they stop listening before the view leaves the group.
        for (AttachmentDetachmentListener presenter : presenters) {
            presenter.detached();
        }
        // If this group is not the one the view was last added to, Android's removeView leaves the
        // view where it is.
        viewGroup.removeView(view);
    }

    public interface ViewFactory {
        AndroidPlayoutWindow createView(ViewGroup viewGroup);
    }

    public interface PresenterFactory {
        Collection<AttachmentDetachmentListener> createPresenters(PlayoutWindowInterface playoutWindow, SMPCommandable smpCommandable,
                                                                  SMPObservable smpObservable, CanManageAudioVolume canManageAudioVolume,
                                                                  CanManageSurfaces canManageSurfaces, PluginRegistry pluginRegistry,
                                                                  UINavigationController uiNavigationController, ArtworkFetcher artworkFetcher,
                                                                  UiConfigOptionsFactory uiConfigOptionsFactory, VolumeControlScene volumeControlScene,
                                                                  Accessibility accessibility, Screen screen, DelayedExecutor delayedExecutor,
                                                                  TimeZone timeZone, int fullScreenChromeTimeout, int embeddedChromeTimeout);
    }
}
