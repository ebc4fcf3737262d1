/*
 * Collects plugin factories and, in each initialiseAll call, builds a fresh plugin from each
 * factory, attaches it at once and returns a listener that detaches or reattaches that same list
 * when the scene is detached or attached. Every plugin from one call shares one observable built
 * from the player and the executor given to the constructor. clone makes a new registry with the
 * same player and executor and a copy of the factory list, so later registrations on one registry
 * do not reach the other.
 */
package uk.co.quarator.smpan.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.SMPObservableOnExecutor;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PluginInitialisationContext;
import uk.co.quarator.smpan.ui.systemui.SMPChrome;
import uk.co.quarator.smpan.ui.systemui.SMPChromeObservable;

public final class PluginRegistry {

    private final SMP smp;
    private final Executor executor;
    /**
     * A copy-on-write list, so a loop in initialiseAll goes over a snapshot that a concurrent
     * register call does not change.
     */
    private CopyOnWriteArrayList<PlayoutWindow.PluginFactory> pluginFactories;

    public PluginRegistry(SMP smp, Executor backgroundExecutor) {
        this.smp = smp;
        this.executor = backgroundExecutor;
        this.pluginFactories = new CopyOnWriteArrayList<PlayoutWindow.PluginFactory>();
    }

    @Override
    public PluginRegistry clone() {
        PluginRegistry pluginRegistry = new PluginRegistry(smp, executor);
        // Only the factory references are copied; both registries share the same factory objects.
        pluginRegistry.pluginFactories.addAll(pluginFactories);
        return pluginRegistry;
    }

    public final void register(PlayoutWindow.PluginFactory pluginFactory) {
        pluginFactories.add(pluginFactory);
    }

    public final AttachmentDetachmentListener initialiseAll(PlayoutWindow.IconTrays iconTrays,
                                                            PlayoutWindow.ViewLayers viewLayers,
                                                            SMPChrome smpChrome,
                                                            SMPChromeObservable smpChromeObservable) {

        // Made once for each call and shared by every plugin this call builds.
        SMPObservable smpObservable = new SMPObservableOnExecutor(smp, executor);
        // Sized to the current number of factories, since one plugin is made for each.
        List<PlayoutWindow.Plugin> pluginList = new ArrayList<PlayoutWindow.Plugin>(pluginFactories.size());

        for (PlayoutWindow.PluginFactory pluginFactory : pluginFactories) {
            PlayoutWindow.Plugin plugin = pluginFactory.initialisePlugin(
                    new PluginInitialisationContext(
                            smp,
                            smpObservable,
                            smp,
                            iconTrays,
                            viewLayers,
                            smpChrome,
                            smpChromeObservable));
            pluginList.add(plugin);
            // Each plugin is attached as soon as it is created, in registration order.
            plugin.attachPlugin();
        }
        // The listener keeps this call's plugin list, so detached and attached act on these same
        // instances, not on new ones.
        return new SceneAttachmentDetachmentListener(pluginList);
    }

    public final void detachPlugins(List<PlayoutWindow.Plugin> pluginList) {
        for (PlayoutWindow.Plugin plugin : pluginList) {
            plugin.detachPlugin();
        }
    }

    public final void attachPlugins(List<PlayoutWindow.Plugin> pluginList) {
        for (PlayoutWindow.Plugin plugin : pluginList) {
            plugin.attachPlugin();
        }
    }

    private class SceneAttachmentDetachmentListener implements AttachmentDetachmentListener {
        private final List<PlayoutWindow.Plugin> pluginList;

        public SceneAttachmentDetachmentListener(List<PlayoutWindow.Plugin> pluginList) {
            this.pluginList = pluginList;
        }

        @Override
        public void detached() {
            detachPlugins(pluginList);
        }

        @Override
        public void attached() {
            attachPlugins(pluginList);
        }
    }
}
