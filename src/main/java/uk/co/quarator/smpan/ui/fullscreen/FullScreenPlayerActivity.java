/*
 * Reaches its controller through a static map keyed by the controller's identity hash, because the
 * intent can carry only the key. start registers the controller and launches the activity in a new
 * task. onCreate applies the theme, looks up the controller, and then either binds to it or
 * finishes itself. onDestroy detaches the playout window and reports the close.
 */
package uk.co.quarator.smpan.ui.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.smpan.ui.SMPTheme;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

/**
 * The full-screen player: it applies the request's theme to itself and shows the player's playout
 * window in it, so the window's views have this activity as their context. Back leaves full screen.
 */
public class FullScreenPlayerActivity extends Activity {
    /**
     * Intent extra keys for the mode, the theme's style resource id and the controller's map key.
     */
    static final String EXTRA_MODE = "uk.co.quarator.smpan.fullscreen.mode";
    static final String EXTRA_THEME = "uk.co.quarator.smpan.fullscreen.theme";
    static final String EXTRA_CONTROLLER = "uk.co.quarator.smpan.fullscreen.controller";
    static final String MODE_EMBEDDED_TO_FULL_SCREEN = "embedded_to_full_screen";
    static final String MODE_FULL_SCREEN_ONLY = "full_screen_only";

    /**
     * The controllers of the players that asked for full screen, by the key the intent carries.
     */
    private static final Map<Integer, AndroidUINavigationController> CONTROLLERS = new HashMap<>();

    private AndroidUINavigationController controller;
    private PlayoutWindow playoutWindow;
    private FrameLayout root;

    static void start(Context context, String mode, UINavigationController uiNavigationController, SMPTheme smpTheme) {
        AndroidUINavigationController controller = (AndroidUINavigationController) uiNavigationController;
        // The same controller always gives the same key, so a repeated request overwrites its own
        // entry.
        int key = System.identityHashCode(controller);
        synchronized (CONTROLLERS) {
            CONTROLLERS.put(key, controller);
        }
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity, such as an
        // application context.
        Intent intent = new Intent(context, FullScreenPlayerActivity.class)
                .putExtra(EXTRA_MODE, mode)
                .putExtra(EXTRA_THEME, smpTheme.styleId())
                .putExtra(EXTRA_CONTROLLER, key)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int styleId = getIntent().getIntExtra(EXTRA_THEME, 0);
        // A style id of 0, which is also the default when the extra is missing, leaves the
        // activity's own theme in place.
        if (styleId != 0) {
            setTheme(styleId);
        }
        // setTheme has to come before super.onCreate so the theme applies to the views created
        // afterwards.
        super.onCreate(savedInstanceState);
        synchronized (CONTROLLERS) {
            controller = CONTROLLERS.get(getIntent().getIntExtra(EXTRA_CONTROLLER, 0));
        }
        // Finishes at once if no controller is registered under the key, or if full screen was
        // already left. In the second case the report from onDestroy is ignored, because this
        // activity is not the host.
        if (controller == null || !controller.fullScreenShown(this)) {
            finish();
            return;
        }
        root = new FrameLayout(this);
        setContentView(root);
        playoutWindow = controller.playoutWindow();
        // Attaching here puts the playout window's views in this activity's layout until onDestroy
        // detaches them.
        playoutWindow.attachToViewGroup(root);
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; the controller finishes the activity, and in full-screen-only
        // mode it also stops playback.
        controller.exitFullScreen();
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early, in which case there is nothing to detach.
        if (playoutWindow != null) {
            playoutWindow.detachFromViewGroup(root);
            playoutWindow = null;
        }
        if (controller != null) {
            // The controller leaves full screen only when this activity is its host and is
            // finishing.
            controller.fullScreenClosed(this);
        }
        super.onDestroy();
    }
}
