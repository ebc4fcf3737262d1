/*
 * Holds in final fields the player's commandable and observable, its user interface, the window's
 * trays and layers, and the chrome with its events, each read through a getter. Values are stored
 * as given without null checks, so a getter returns null if null was passed in.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.SMPUserInterface;
import uk.co.quarator.smpan.ui.systemui.SMPChrome;
import uk.co.quarator.smpan.ui.systemui.SMPChromeObservable;

/**
 * What a plugin factory gets to build its plugin for one playout window.
 */
public final class PluginInitialisationContext {
    private final SMPCommandable smpCommandable;
    private final SMPObservable smpObservable;
    private final SMPUserInterface smpUserInterface;
    /**
     * The topBar and avcontrols trays where a plugin may add icons.
     */
    private final PlayoutWindow.IconTrays iconTrays;
    /**
     * The bottom, middle and top view groups a plugin can add views to.
     */
    private final PlayoutWindow.ViewLayers viewLayers;
    private final SMPChrome smpChrome;
    private final SMPChromeObservable smpChromeObservable;

    public PluginInitialisationContext(SMPCommandable smpCommandable, SMPObservable smpObservable,
                                       SMPUserInterface smpUserInterface, PlayoutWindow.IconTrays iconTrays,
                                       PlayoutWindow.ViewLayers viewLayers, SMPChrome smpChrome,
                                       SMPChromeObservable smpChromeObservable) {
        this.smpCommandable = smpCommandable;
        this.smpObservable = smpObservable;
        this.smpUserInterface = smpUserInterface;
        this.iconTrays = iconTrays;
        this.viewLayers = viewLayers;
        this.smpChrome = smpChrome;
        this.smpChromeObservable = smpChromeObservable;
    }

    public SMPCommandable getSmpCommandable() {
        return smpCommandable;
    }

    public SMPObservable getSmpObservable() {
        return smpObservable;
    }

    public SMPUserInterface getSmpUserInterface() {
        return smpUserInterface;
    }

    public PlayoutWindow.IconTrays getIconTrays() {
        return iconTrays;
    }

    public PlayoutWindow.ViewLayers getViewLayers() {
        return viewLayers;
    }

    public SMPChrome getSmpChrome() {
        return smpChrome;
    }

    /**
     * The chrome's shown and hidden events.
     */
    public SMPChromeObservable getSystemUIControl() {
        // Returns the smpChromeObservable passed to the constructor, even though the getter's name
        // differs from the field's.
        return smpChromeObservable;
    }
}
