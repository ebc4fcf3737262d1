/*
 * A playout-window plugin that leaves full screen when playback ends, but only if the navigation
 * controller reports that full screen is active. The ended listener is made once and is added on
 * attach and removed on detach, so the check runs only while attached. The Factory gets the
 * navigation controller from the context's user interface.
 */
package uk.co.quarator.smpan.ui;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PluginInitialisationContext;

public class ExitFullscreenWhenEndedPlugin implements PlayoutWindow.Plugin {
    private SMPObservable smpObservable;
    private SMPObservable.PlayerState.Ended endedListener;

    public ExitFullscreenWhenEndedPlugin(SMPCommandable smpCommandable, SMPObservable smpObservable, final UINavigationController uiNavigationController) {
        this.smpObservable = smpObservable;
        this.endedListener = new SMPObservable.PlayerState.Ended() {
            @Override
            public void ended() {
                // The check keeps exitFullScreen from being called when the player is not in full
                // screen.
                if (uiNavigationController.isInFullScreen()) {
                    uiNavigationController.exitFullScreen();
                }
            }
        };
    }

    @Override
    public void detachPlugin() {
        smpObservable.removeEndedListener(endedListener);
    }

    @Override
    public void attachPlugin() {
        smpObservable.addEndedListener(endedListener);
    }

    public static class Factory implements PlayoutWindow.PluginFactory {

        @Override
        public PlayoutWindow.Plugin initialisePlugin(PluginInitialisationContext pluginInitialisationContext) {
            return new ExitFullscreenWhenEndedPlugin(
                    pluginInitialisationContext.getSmpCommandable(),
                    pluginInitialisationContext.getSmpObservable(),
                    pluginInitialisationContext.getSmpUserInterface().fullScreenNavigationController());
        }
    }
}
