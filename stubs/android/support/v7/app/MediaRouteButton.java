/* Stand-in for mediarouter-v7 (no version served here): only the members the app and the cast stand-ins call. */
package android.support.v7.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.support.v4.app.FragmentActivity;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.AttributeSet;
import android.view.View;

/**
 * The cast button: a tap opens the route chooser, or the controller dialog while a route is
 * selected, both made by the dialog factory. Drawn as a plain square: grey with no receiver
 * connected, blue while connected.
 */
public class MediaRouteButton extends View {
    private MediaRouteSelector selector;
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteButton(Context context) {
        this(context, null);
    }

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setContentDescription("Cast");
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MediaRouter.getInstance(getContext()).getSelectedRoute() != null ? 0xff1e88e5 : 0xff9e9e9e);
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return showDialog();
    }

    public boolean showDialog() {
        if (selector == null) {
            return false;
        }
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        boolean connected = MediaRouter.getInstance(context).getSelectedRoute() != null;
        MediaRouteChooserDialogFragment chooser = connected ? null : dialogFactory.onCreateChooserDialogFragment();
        MediaRouteControllerDialogFragment controller = connected ? dialogFactory.onCreateControllerDialogFragment() : null;
        if (chooser != null) {
            chooser.setRouteSelector(selector);
        }
        if (context instanceof FragmentActivity) {
            (connected ? controller : chooser).show(((FragmentActivity) context).getSupportFragmentManager(),
                    connected ? "MediaRouteControllerDialogFragment" : "MediaRouteChooserDialogFragment");
        } else {
            // A host without the support fragment manager gets the fragment's dialog directly.
            (connected ? controller.onCreateControllerDialog(context, null) : chooser.onCreateChooserDialog(context, null)).show();
        }
        return true;
    }
}
