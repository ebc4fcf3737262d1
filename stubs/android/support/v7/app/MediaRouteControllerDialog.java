/* Stand-in for mediarouter-v7 (no version served here): only the members the app and the cast stand-ins call. */
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.Space;
import android.support.v7.media.MediaRouter;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.ButtonBarLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * The selected route's controller: its name, a media area, a volume bar and a button panel whose
 * "Disconnect" and "Stop casting" buttons leave the route. Its views carry the library's id names
 * (ids of the app's resource package, where a library's resources merge).
 */
public class MediaRouteControllerDialog extends AppCompatDialog {
    public MediaRouteControllerDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteControllerDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        MediaRouter.RouteInfo route = MediaRouter.getInstance(context).getSelectedRoute();

        LinearLayout area = named(new LinearLayout(context), "mr_dialog_area");
        area.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = named(new LinearLayout(context), "mr_title_bar");
        TextView name = named(new TextView(context), "mr_name");
        name.setText(route != null ? route.getName() : "");
        titleBar.addView(name);
        area.addView(titleBar);

        FrameLayout mainControl = named(new FrameLayout(context), "mr_media_main_control");
        RelativeLayout playbackControl = named(new RelativeLayout(context), "mr_playback_control");
        LinearLayout titles = named(new LinearLayout(context), "mr_control_title_container");
        titles.setOrientation(LinearLayout.VERTICAL);
        titles.addView(named(new TextView(context), "mr_control_title"));
        titles.addView(named(new TextView(context), "mr_control_subtitle"));
        playbackControl.addView(titles);
        mainControl.addView(playbackControl);
        area.addView(mainControl);
        // The volume bar gets no range, value or listener from the route, so moving it changes
        // nothing, unlike the library's bar, which follows and sets the route's volume.
        area.addView(named(new SeekBar(context), "mr_volume_control"));

        ButtonBarLayout buttons = named(new ButtonBarLayout(context, null), "buttonPanel");
        AppCompatButton neutral = new AppCompatButton(context);
        neutral.setVisibility(View.GONE);
        buttons.addView(neutral);
        buttons.addView(new Space(context), new LinearLayout.LayoutParams(0, 0, 1));
        buttons.addView(leaveButton(context, "Disconnect"));
        buttons.addView(leaveButton(context, "Stop casting"));
        area.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(area);
    }

    private AppCompatButton leaveButton(final Context context, String text) {
        AppCompatButton button = new AppCompatButton(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            // Both buttons do the same here: they unselect with no reason. The library's
            // controller passes a distinct stopped or disconnected reason to the router.
            MediaRouter.getInstance(context).unselect();
            dismiss();
        });
        return button;
    }

    private <V extends View> V named(V view, String idName) {
        Context context = getContext();
        view.setId(context.getResources().getIdentifier(idName, "id", context.getPackageName()));
        return view;
    }
}
