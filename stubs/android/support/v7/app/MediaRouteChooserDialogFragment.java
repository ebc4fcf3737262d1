/* Stand-in for mediarouter-v7 (no version served here): only the members the app and the cast stand-ins call. */
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Lists the routes that match the selector; tapping one selects it. */
public class MediaRouteChooserDialogFragment extends DialogFragment {
    private MediaRouteSelector selector;

    public void setRouteSelector(MediaRouteSelector selector) {
        this.selector = selector;
    }

    public Dialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        final AppCompatDialog dialog = new AppCompatDialog(context);
        dialog.setTitle("Cast to");
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // The list is built once from the routes known when the dialog is created; unlike the
        // library's chooser, which registers a scanning callback, receivers found while this
        // dialog is open never appear.
        for (final MediaRouter.RouteInfo route : MediaRouter.getInstance(context).getRoutes()) {
            if (route.matchesSelector(selector)) {
                TextView item = new TextView(context);
                item.setText(route.getName());
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(v -> {
                    route.select();
                    dialog.dismiss();
                });
                list.addView(item);
            }
        }
        if (list.getChildCount() == 0) {
            TextView none = new TextView(context);
            none.setText("No devices found");
            none.setPadding(padding, padding, padding, padding);
            list.addView(none);
        }
        dialog.setContentView(list);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return onCreateChooserDialog(getContext(), savedInstanceState);
    }
}
