/*
 * Shows a full-window dimmed layer that draws a ring around a cast button and centres a title over
 * it; a tap on the layer or the title removes it. The Builder collects resource ids, the button,
 * the single-time flag and the listener, and the constructor turns the ids into a string and a
 * colour once. show() checks and records a shared-preferences flag, then adds a new Layer to the
 * activity's decor view. The Layer's click handler calls remove() and then the listener.
 */
package co.pelberix.axischromecast.cast;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.MediaRouteButton;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A dimmed layer over the activity with a ring around the cast button and a title; a tap
 * dismisses it. With setSingleTime it shows only the first time ever.
 */
public class IntroductoryOverlay {
    /**
     * One preferences file and key serve every overlay in the app, so the shown flag is not tied
     * to a particular button or activity.
     */
    private static final String PREFERENCES = "cast_introductory_overlay";
    private static final String KEY_SHOWN = "shown";

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    private final Activity activity;
    private final String title;
    private final int ringColor;
    private final MediaRouteButton button;
    private final boolean singleTime;
    private final OnOverlayDismissedListener listener;
    private View view;

    private IntroductoryOverlay(Builder builder) {
        activity = builder.activity;
        // The title and colour are resolved here, so build() is where an unusable title or colour
        // id fails, not show().
        title = activity.getString(builder.titleRes);
        ringColor = ContextCompat.getColor(activity, builder.ringColorRes);
        button = builder.button;
        singleTime = builder.singleTime;
        listener = builder.listener;
    }

    public void show() {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // The early return needs both conditions, so an overlay without setSingleTime shows on
        // every call.
        if (singleTime && preferences.getBoolean(KEY_SHOWN, false)) {
            return;
        }
        // The flag is written by every overlay that shows, single-time or not, so a later
        // single-time overlay stays hidden once any overlay has shown.
        preferences.edit().putBoolean(KEY_SHOWN, true).apply();
        // view holds only the newest layer, and remove() detaches only that one.
        view = new Layer(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        // The null and parent checks let remove() run before show() or twice in a row without
        // error.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    private class Layer extends FrameLayout {
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

        Layer(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this the dimming and the ring would not
            // be painted.
            setWillNotDraw(false);
            ring.setStyle(Paint.Style.STROKE);
            // The stroke is 4dp converted to pixels; at density 2.0 it is 8px.
            ring.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            ring.setColor(ringColor);
            TextView text = new TextView(context);
            text.setText(title);
            text.setTextColor(Color.WHITE);
            addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // One handler serves both the layer and the title, so a tap on either dismisses.
            OnClickListener dismiss = v -> {
                // remove() runs before the listener, so the listener sees the overlay already
                // detached.
                remove();
                if (listener != null) {
                    listener.onOverlayDismissed();
                }
            };
            setOnClickListener(dismiss);
            text.setOnClickListener(dismiss);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Alpha 0xcc is 204 of 255, about 80% black.
            canvas.drawColor(0xcc000000);
            int[] target = new int[2];
            int[] self = new int[2];
            // Both screen positions are read so the button's spot can be moved into the layer's
            // own coordinates. With the button at screen (900, 60), the layer at (0, 0) and a
            // 48x48 button, the centre is (924, 84) and the radius 48.
            button.getLocationOnScreen(target);
            getLocationOnScreen(self);
            canvas.drawCircle(target[0] - self[0] + button.getWidth() / 2f, target[1] - self[1] + button.getHeight() / 2f,
                    Math.max(button.getWidth(), button.getHeight()), ring);
        }
    }

    /**
     * Every setter is optional as far as build() goes; singleTime starts false and the listener
     * may stay null.
     */
    public static class Builder {
        private final Activity activity;
        private int titleRes;
        private int ringColorRes;
        private MediaRouteButton button;
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitleText(int stringRes) {
            titleRes = stringRes;
            return this;
        }

        public Builder setRingColor(int colorRes) {
            ringColorRes = colorRes;
            return this;
        }

        /**
         * A button is needed before the layer draws, because onDraw reads its position and size.
         */
        public Builder setMediaRouteButton(MediaRouteButton button) {
            this.button = button;
            return this;
        }

        public Builder setSingleTime() {
            singleTime = true;
            return this;
        }

        public Builder setOnDismissed(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
