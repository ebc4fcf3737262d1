/*
 * Builds a NextEpisodePanelPlugin each time the playout window asks this factory for one. The
 * listener and the two actions are fixed at construction and handed unchanged to each plugin,
 * together with the view layers, observable, commandable, chrome and system UI control taken from
 * that window's initialisation context.
 */
package com.pelberix.bbcextrasmp.ui;

import com.pelberix.bbcextrasmp.interfaces.Action;
import com.pelberix.bbcextrasmp.interfaces.SmpListener;

import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.playoutwindow.PluginInitialisationContext;

public class NextEpisodePanelPluginFactory implements PlayoutWindow.PluginFactory {

    private final SmpListener resultListener;
    private final Action actionLoadNextEpisode;
    private final Action actionReplayEpisode;

    public NextEpisodePanelPluginFactory(final SmpListener resultListener, final Action actionLoadNextEpisode,
                                         final Action actionReplayEpisode){
        this.resultListener = resultListener;
        this.actionLoadNextEpisode = actionLoadNextEpisode;
        this.actionReplayEpisode = actionReplayEpisode;
    }

    @Override
    public PlayoutWindow.Plugin initialisePlugin(PluginInitialisationContext pluginInitialisationContext) {
        // A new plugin is built on every call and the factory keeps no reference to it, so plugins
        // made by one factory share only the listener and the two actions.
        return new NextEpisodePanelPlugin(pluginInitialisationContext.getViewLayers(),
                                          pluginInitialisationContext.getSmpObservable(),
                                          pluginInitialisationContext.getSmpCommandable(),
                                          pluginInitialisationContext.getSmpChrome(),
                                          pluginInitialisationContext.getSystemUIControl(),
                                          resultListener,
                                          actionLoadNextEpisode, actionReplayEpisode);
    }
}
