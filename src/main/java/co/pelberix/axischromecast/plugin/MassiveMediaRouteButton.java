package co.pelberix.axischromecast.plugin;

import android.content.Context;
import android.support.v7.app.MediaRouteButton;

/**
 * The plugin's cast button; its dialogs come from MassiveMediaRouteDialogFactory.
 */
public class MassiveMediaRouteButton extends MediaRouteButton {
    public MassiveMediaRouteButton(Context context) {
        super(context);
        setDialogFactory(new MassiveMediaRouteDialogFactory());
    }
}
