/*
 * Builds the full set of presenters for a video playout window, each wired to one of the window's
 * scenes and to the SMP command and observation interfaces it is given. The chrome presenter is
 * built before the presenters that depend on it, because the error message presenter, the
 * accessibility presenter and the plugin registry each receive it. Everything is returned as
 * AttachmentDetachmentListener instances so the caller can attach and detach them as one group;
 * nothing here calls attached or detached itself.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TimeZone;

import uk.co.quarator.smpan.CanManageAudioVolume;
import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.playercontroller.CanManageSurfaces;
import uk.co.quarator.smpan.timing.DelayedExecutor;
import uk.co.quarator.smpan.transportcontrols.VolumeControlScene;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.PluginRegistry;
import uk.co.quarator.smpan.ui.accessibility.Accessibility;
import uk.co.quarator.smpan.ui.accessibility.AccessibilityPresenter;
import uk.co.quarator.smpan.ui.config.UiConfigOptionsFactory;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.placeholder.ArtworkFetcher;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesPresenter;
import uk.co.quarator.smpan.ui.systemui.HideChromeIntervalFactory;
import uk.co.quarator.smpan.ui.systemui.SMPChromePresenter;
import uk.co.quarator.smpan.ui.topbar.TopBarPresenter;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControlsPresenter;

/**
 * Holds no fields, so one instance can serve any number of playout windows.
 */
public class VideoPresenterFactory implements PlayoutWindowComposer.PresenterFactory {

    /**
     * Each call constructs new presenter instances, so apart from whatever the plugin registry
     * hands back, no presenter is shared between two windows or two calls. Both timeout values are
     * used only to build the HideChromeIntervalFactory whose interval the chrome presenter
     * receives.
     */
    @Override
    public Collection<AttachmentDetachmentListener> createPresenters(PlayoutWindowInterface playoutWindow, SMPCommandable smpCommandable, SMPObservable smpObservable,
                                                                     CanManageAudioVolume canManageAudioVolume, CanManageSurfaces canManageSurfaces,
                                                                     PluginRegistry pluginRegistry, UINavigationController uiNavigationController,
                                                                     ArtworkFetcher artworkFetcher, UiConfigOptionsFactory uiConfigOptionsFactory,
                                                                     VolumeControlScene volumeControlScene, Accessibility accessibility, Screen screen,
                                                                     DelayedExecutor delayedExecutor, TimeZone timeZone,
                                                                     int fullScreenChromeTimeout, int embeddedChromeTimeout) {
        // An ArrayList keeps insertion order, so iterating the result visits the presenters in
        // exactly the order they are added below.
        Collection<AttachmentDetachmentListener> listeners = new ArrayList<>();
        TransportControlsPresenter transportControlsPresenter = new TransportControlsPresenter(playoutWindow.transportControlsScene(), smpCommandable, smpObservable, volumeControlScene, canManageAudioVolume, uiNavigationController, uiConfigOptionsFactory, timeZone);
        TopBarPresenter topBarPresenter = new TopBarPresenter(smpObservable, playoutWindow.topbarScene(), uiConfigOptionsFactory);
        SubtitlesPresenter subtitlesPresenter = new SubtitlesPresenter(smpCommandable, smpObservable, playoutWindow.subtitlesControlScene(), playoutWindow.subtitlesHolder());
        PlayoutWindowPresenter playoutWindowPresenter = new PlayoutWindowPresenter(playoutWindow, smpCommandable, smpObservable, canManageSurfaces);
        // The hide interval is fetched once, at construction, from a factory built with the
        // navigation controller and both timeouts; the window itself fills two further parameters
        // alongside its chrome scene.
        SMPChromePresenter smpChromePresenter = new SMPChromePresenter(playoutWindow.smpChromeScene(), playoutWindow, playoutWindow, playoutWindow.subtitleSpacerScene(), delayedExecutor, new HideChromeIntervalFactory(uiNavigationController,
                fullScreenChromeTimeout, embeddedChromeTimeout).getInterval(), uiNavigationController);

        // Receives the holding image scene, the same scene AudioImagePresenter draws into, so both
        // presenters act on one view, and it also gets the chrome presenter built just above.
        ErrorMessagePresenter errorMessagePresenter = new ErrorMessagePresenter(smpCommandable, smpObservable, playoutWindow.errorMessageScene(), artworkFetcher, smpChromePresenter, playoutWindow,
                playoutWindow.holdingImageScene());
        AccessibilityPresenter accessibilityPresenter = new AccessibilityPresenter(smpCommandable, smpObservable, accessibility, smpChromePresenter, playoutWindow, playoutWindow.transportControlsScene());
        DisplaySleepManager displaySleepManager = new DisplaySleepManager(smpObservable, screen);
        AudioImagePresenter audioImagePresenter = new AudioImagePresenter(smpObservable, playoutWindow.holdingImageScene());

        // The registry yields one combined listener for all plugins; it is given the window in
        // three argument positions plus the chrome presenter, and goes into the list as a single
        // entry.
        AttachmentDetachmentListener plugins = pluginRegistry.initialiseAll(playoutWindow, playoutWindow, smpChromePresenter, playoutWindow);

        // The order of these adds, which differs from the construction order above, is the order
        // the caller sees when iterating the returned collection.
        listeners.add(audioImagePresenter);
        listeners.add(topBarPresenter);
        listeners.add(transportControlsPresenter);
        listeners.add(subtitlesPresenter);
        listeners.add(playoutWindowPresenter);
        listeners.add(smpChromePresenter);
        listeners.add(accessibilityPresenter);
        listeners.add(plugins);
        listeners.add(displaySleepManager);
        listeners.add(errorMessagePresenter);

        return listeners;
    }
}
