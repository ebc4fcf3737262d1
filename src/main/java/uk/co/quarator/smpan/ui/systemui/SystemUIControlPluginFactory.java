/*
 * Builds a playout-window plugin that keeps Android's system UI in step with the player chrome.
 * Hiding the chrome in full screen hides the status and navigation bars, showing it restores them,
 * and system UI visibility changes are mirrored back as show or hide chrome calls. A player error
 * sets a flag that freezes this syncing and makes the system UI visible, and entering the loading
 * state clears that flag. The error and loading listeners are created in the constructor but
 * registered only in attachPlugin and removed in detachPlugin.
 */
package uk.co.quarator.smpan.ui.systemui;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.SMPUserInterface;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PluginInitialisationContext;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public final class SystemUIControlPluginFactory implements PlayoutWindow.PluginFactory {
    // Stable layout, fullscreen and hidden navigation bar.
    static public final int HIDE_SYSTEM_NAVIGATION =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * Holds the plugin created most recently; each initialisePlugin call replaces it.
     */
    public SystemUIControlPlugin systemUIControlPlugin;

    @Override
    public final PlayoutWindow.Plugin initialisePlugin(final PluginInitialisationContext pluginInitialisationContext) {
        // The top view layer is the view whose system UI visibility is both set and watched.
        systemUIControlPlugin = new SystemUIControlPlugin(
                pluginInitialisationContext.getSmpCommandable(),
                pluginInitialisationContext.getSmpObservable(),
                pluginInitialisationContext.getSmpUserInterface(),
                pluginInitialisationContext.getViewLayers().top(),
                pluginInitialisationContext.getSmpChrome(),
                pluginInitialisationContext.getSystemUIControl());

        return systemUIControlPlugin;
    }

    public static class SystemUIControlPlugin implements PlayoutWindow.Plugin {
        private final SMPCommandable smpCommandable;
        private final SMPObservable smpObservable;
        private final SMPUserInterface smpUserInterface;
        private final ViewGroup viewGroup;
        private SMPObservable.ErrorListener errorListener;
        private SMPObservable.PlayerState.Error errorStateListener;
        /**
         * True from a player error until the next loading state; while it is true, the
         * hidden-chrome callback and the visibility-change callback do nothing.
         */
        private boolean blockVisibilityChanges = false;
        private SMPObservable.PlayerState.Loading loadingListener;

        public SystemUIControlPlugin(SMPCommandable smpCommandable, final SMPObservable smpObservable, SMPUserInterface smpUserInterface, ViewGroup viewGroup, final SMPChrome smpChrome, SMPChromeObservable smpChromeObservable) {
            this.smpCommandable = smpCommandable;
            this.smpObservable = smpObservable;
            this.smpUserInterface = smpUserInterface;
            this.viewGroup = viewGroup;

            smpChromeObservable.addUIListener(new SMPChromeObservable.ChromeEventListener() {
                @Override
                public void shown() {
                    // Showing the chrome clears every system UI flag, and it does so even while
                    // syncing is blocked.
                    viewGroup.setSystemUiVisibility(0);
                }

                @Override
                public void hidden() {
                    // Outside full screen, hidden chrome still clears the flags, so the bars stay
                    // visible in embedded mode.
                    if (!blockVisibilityChanges) {
                        if (SystemUIControlPlugin.this.smpUserInterface.fullScreenNavigationController().isInFullScreen()) {
                            viewGroup.setSystemUiVisibility(HIDE_SYSTEM_NAVIGATION);
                        } else {
                            viewGroup.setSystemUiVisibility(0);
                        }
                    }
                }
            });

            addErrorListenerToPreventVisibilityChanges();
            addLoadingListenerToAllowVisibilityChanges();

            // Feeds system UI visibility back into the chrome. A visibility of 0 means no flags
            // are set, for example once the bars are brought back in, so the chrome is shown; any
            // nonzero value, such as HIDE_SYSTEM_NAVIGATION, hides it.
            viewGroup.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    if (!blockVisibilityChanges) {
                        if (systemUIControlsAreVisible(visibility)) {
                            smpChrome.showChrome();
                        } else {
                            smpChrome.hideChrome();
                        }
                    }
                }
            });

        }

        private void addLoadingListenerToAllowVisibilityChanges() {
            loadingListener = new SMPObservable.PlayerState.Loading() {
                @Override
                public void loading() {
                    // Reopens syncing when a new load begins; leavingLoading leaves the flag as it
                    // is.
                    blockVisibilityChanges =  false;
                }

                @Override
                public void leavingLoading() {

                }
            };
        }

        private void addErrorListenerToPreventVisibilityChanges() {
            errorStateListener = new SMPObservable.PlayerState.Error() {
                @Override
                public void leavingError() {

                }

                @Override
                public void error(SMPError errorMessage) {
                    // The flag is set before the bars are made visible, so any visibility callback
                    // that follows is ignored for as long as the flag stays set.
                    blockVisibilityChanges =  true;
                    viewGroup.setSystemUiVisibility(0);
                }
            };
        }

        private boolean systemUIControlsAreVisible(int visibility) {
            // Only exactly zero counts as visible; any set flag, even LAYOUT_STABLE on its own,
            // counts as hidden.
            return visibility == 0;
        }

        @Override
        public void detachPlugin() {
            smpObservable.removeLoadingListener(loadingListener);
            smpObservable.removeErrorStateListener(errorStateListener);
        }

        @Override
        public void attachPlugin() {
            // Because the listeners are registered here, errors and loads before attach do not
            // change the blocking flag.
            smpObservable.addLoadingListener(loadingListener);
            smpObservable.addErrorStateListener(errorStateListener);
        }
    }
}
