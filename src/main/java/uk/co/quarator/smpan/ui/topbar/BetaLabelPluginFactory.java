/*
 * Provides a plugin that inflates the beta label layout into the playout window's top bar tray as
 * soon as the plugin is built.
 */
package uk.co.quarator.smpan.ui.topbar;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PluginInitialisationContext;

public final class BetaLabelPluginFactory implements PlayoutWindow.PluginFactory {

    @Override
    public final PlayoutWindow.Plugin initialisePlugin(final PluginInitialisationContext pluginInitialisationContext) {
        return new BetaLabelPlugin(pluginInitialisationContext.getIconTrays());
    }


    public class BetaLabelPlugin implements PlayoutWindow.Plugin {
        public BetaLabelPlugin(final PlayoutWindow.IconTrays iconTray) {
            ViewGroup viewGroup = iconTray.topBar();
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            // Inflation happens once, in the constructor, with the top bar as the parent, so the
            // label is added at once; attachPlugin and detachPlugin leave it in place.
            inflater.inflate(R.layout.smp_beta_label, viewGroup);
        }

        @Override
        public void detachPlugin() {
        }

        @Override
        public void attachPlugin() {
        }
    }
}
