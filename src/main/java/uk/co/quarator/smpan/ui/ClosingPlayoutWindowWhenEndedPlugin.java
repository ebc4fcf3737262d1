/*
 * A deprecated playout-window plugin that sends a stop command when playback ends. The ended
 * listener is built once in the constructor and is added on attach and removed on detach, so it
 * reacts only while attached. The Factory builds it from the commandable and observable taken from
 * the plugin initialisation context.
 */
package uk.co.quarator.smpan.ui;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PluginInitialisationContext;

@Deprecated
public class ClosingPlayoutWindowWhenEndedPlugin implements PlayoutWindow.Plugin {
    private SMPObservable smpObservable;
    private SMPObservable.PlayerState.Ended endedListener;

    public ClosingPlayoutWindowWhenEndedPlugin(final SMPCommandable smpCommandable, SMPObservable smpObservable) {
        this.smpObservable = smpObservable;
        this.endedListener = new SMPObservable.PlayerState.Ended() {
            @Override
            public void ended() {
                // Stop goes through the commandable given at construction, not through the
                // observable.
                smpCommandable.stop();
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
            return new ClosingPlayoutWindowWhenEndedPlugin(
                    pluginInitialisationContext.getSmpCommandable(),
                    pluginInitialisationContext.getSmpObservable());
        }
    }
}
