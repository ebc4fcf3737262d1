/*
 * Makes the media router show the restyled controller dialog: the framework calls
 * onCreateControllerDialog, and this override returns the restyled subclass.
 */
package co.pelberix.axischromecast.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.MediaRouteControllerDialogFragment;

public class MassiveMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment
{

    @Override
    public MassiveMediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState)
    {
        return new MassiveMediaRouteControllerDialog(context);
    }
}
