/*
 * Supplies the dialogs the cast button opens: the library's standard chooser for picking a device,
 * and this package's own controller fragment for a connected device.
 */
package co.pelberix.axischromecast.plugin;

import android.support.annotation.NonNull;
import android.support.v7.app.MediaRouteChooserDialogFragment;
import android.support.v7.app.MediaRouteDialogFactory;

import co.pelberix.axischromecast.plugin.ui.MassiveMediaRouteControllerDialogFragment;

public class MassiveMediaRouteDialogFactory extends MediaRouteDialogFactory {
    @Override
    public MediaRouteChooserDialogFragment onCreateChooserDialogFragment() {
        return new MediaRouteChooserDialogFragment();
    }

    @NonNull
    @Override
    public MassiveMediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new MassiveMediaRouteControllerDialogFragment();
    }
}
