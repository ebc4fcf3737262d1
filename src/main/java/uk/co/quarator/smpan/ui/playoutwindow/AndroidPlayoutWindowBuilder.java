/*
 * Builds the playout window by inflating its layout for a given parent and fitting it with an
 * accessibility node initializer chosen for the running SDK level. The public constructor uses a
 * fresh factory, while the package-private one accepts a factory supplied from outside.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.ui.transportcontrols.AccessibilityNodeInfoInitializerFactory;

public class AndroidPlayoutWindowBuilder implements PlayoutWindowComposer.ViewFactory {

    private AccessibilityNodeInfoInitializerFactory factory;

    public AndroidPlayoutWindowBuilder() {
        this(new AccessibilityNodeInfoInitializerFactory());
    }

    AndroidPlayoutWindowBuilder(AccessibilityNodeInfoInitializerFactory factory) {
        this.factory = factory;
    }

    @Override
    public AndroidPlayoutWindow createView(ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // With attachToRoot false, the parent supplies only context and layout params, and the
        // caller must add the returned view itself.
        AndroidPlayoutWindow playoutWindowView =
                (AndroidPlayoutWindow) layoutInflater.inflate(R.layout.playout_window, viewGroup, false);

        playoutWindowView.setAccessibilityNodeInfoInitializer(factory.createNodeInfoInitializer(Build.VERSION.SDK_INT));
        return playoutWindowView;
    }
}
