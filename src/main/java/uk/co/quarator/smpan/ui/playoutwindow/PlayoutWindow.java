/*
 * A playout window that is attached to and detached from a host view group, with plugins and the
 * trays and layers they add views into.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.view.ViewGroup;

public interface PlayoutWindow {
    void attachToViewGroup(ViewGroup viewGroup);

    void detachFromViewGroup(ViewGroup viewGroup);

    interface Plugin {
        void detachPlugin();

        void attachPlugin();
    }

    interface PluginFactory {
        /**
         * Builds one plugin from a single window's context.
         */
        Plugin initialisePlugin(PluginInitialisationContext pluginInitialisationContext);
    }

    interface IconTrays {
        ViewGroup topBar();

        ViewGroup avcontrols();
    }

    interface ViewLayers {
        ViewGroup bottom();

        ViewGroup middle();

        ViewGroup top();
    }
}
