/*
 * A seek bar that sends both touch and accessibility input to one
 * OnAccessibleSeekBarChangeListener. The constructors install a custom accessibility delegate,
 * which turns scroll-forward and scroll-backward actions into jump callbacks and drops
 * view-selected events. setOnSeekBarChangeListener stores the listener and registers the bar
 * itself as the framework listener, so progress and tracking callbacks pass through it.
 * Long-valued setMax and setProgress narrow to int before reaching the inherited setters. The
 * content description is fetched from a provider on each request.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ProgressBar;
import android.widget.SeekBar;

public final class AccessibleSeekBar extends AppCompatSeekBar implements SeekBar.OnSeekBarChangeListener {

    private OnAccessibleSeekBarChangeListener listener;

    private TransportControlsScene.SeekBarContentDescriptionProviding contentDescriptionProvider;
    /**
     * Installed by every constructor. Both overrides use listener without a check, so
     * setOnSeekBarChangeListener must have run before accessibility scroll actions arrive.
     */
    private AccessibilityDelegate delegate = new AccessibilityDelegate() {
        @Override
        public void sendAccessibilityEvent(View host, int eventType) {
            // Make sure that the super.sendAccessibilityEvent isn't called for eventType = 4
            if (eventType != AccessibilityEvent.TYPE_VIEW_SELECTED) {
                super.sendAccessibilityEvent(host, eventType);
            }
        }

        @Override
        public boolean performAccessibilityAction(View host, int action, Bundle args) {
            boolean result;
            // Scroll forward and backward become jumps instead of the default progress step;
            // returning true reports the action as handled, so the super step never runs.
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                listener.onJumpForward();
                result = true;
            } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                listener.onJumpBackward();
                result = true;
            } else {
                result = super.performAccessibilityAction(host, action, args);
            }

            return result;
        }
    };

    public AccessibleSeekBar(Context context) {
        this(context, null);
    }

    public AccessibleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors chain here, so the custom delegate is set however the
     * bar is created.
     */
    public AccessibleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        setAccessibilityDelegate(delegate);
    }

    public Rect getThumbBounds() {
        return getThumb().getBounds();
    }

    public ProgressBar getPlayedProgressBar() {
        return this;
    }

    /**
     * The cast selects the inherited int setMax, not this overload. It keeps only the low 32 bits,
     * so durations up to Integer.MAX_VALUE ms (about 24.8 days) pass unchanged.
     */
    public void setMax(long durationInMilliseconds) {
        setMax((int) durationInMilliseconds);
        invalidate();
    }

    /**
     * The three forwarding callbacks below run only after this call, because this is where the bar
     * registers itself as the framework listener.
     */
    public void setOnSeekBarChangeListener(OnAccessibleSeekBarChangeListener l) {
        this.listener = l;
        super.setOnSeekBarChangeListener(this);
    }

    /**
     * A programmatic update: the inherited setProgress still reaches onProgressChanged with
     * fromUser false, through the bar's own registration.
     */
    public void setProgress(long progress) {
        setProgressFromUser(progress, false);
    }

    private void setProgressFromUser(long progress, boolean fromUser) {
        setProgress((int) progress);
        invalidate();
        if (fromUser && listener != null) {
            listener.onProgressChanged(this, (int) progress, true);
        }
    }

    public final OnAccessibleSeekBarChangeListener getListener() {
        return listener;
    }

    @Override
    public final AccessibilityDelegate getAccessibilityDelegate() {
        return delegate;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        listener.onProgressChanged(seekBar, progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        listener.onStartTrackingTouch(seekBar);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        listener.onStopTrackingTouch(seekBar);
    }

    public void setContentDescriptionProvider(TransportControlsScene.SeekBarContentDescriptionProviding contentDescriptionProvider) {
        this.contentDescriptionProvider = contentDescriptionProvider;
    }

    /**
     * Queried afresh on each read, so the description follows the provider's current text; without
     * a provider, an empty string is reported.
     */
    @Override
    public CharSequence getContentDescription() {
        return contentDescriptionProvider != null ?
                contentDescriptionProvider.getSeekBarContentDescription() :
                "";
    }
}
