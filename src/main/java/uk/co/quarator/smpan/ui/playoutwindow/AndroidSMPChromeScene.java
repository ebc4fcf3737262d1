/*
 * A LinearLayout that shows or hides the controls container inside it and tells registered chrome
 * listeners which of the two happened. Listeners sit in a HashSet, so registering the same
 * listener twice notifies it once, and a null listener is ignored.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Set;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.ui.systemui.SMPChromeObservable;
import uk.co.quarator.smpan.ui.systemui.SMPChromeScene;

public class AndroidSMPChromeScene extends LinearLayout implements SMPChromeScene, SMPChromeObservable {

    private Set<ChromeEventListener> chromeEventListeners = new HashSet<ChromeEventListener>();

    public AndroidSMPChromeScene(Context context) {
        super(context);
    }

    public AndroidSMPChromeScene(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * LinearLayout gained its three-argument constructor in API 11 and its four-argument one in
     * API 21, hence the target annotations.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public AndroidSMPChromeScene(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AndroidSMPChromeScene(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void hideChrome() {
        // GONE also removes the controls from layout, so the space they took is freed.
        // Visibility changes before the listeners run, so they already see the new state.
        updateControlsVisibility(View.GONE);
        for (ChromeEventListener chromeEventListener : chromeEventListeners) {
            chromeEventListener.hidden();
        }
    }

    @Override
    public void showChrome() {
        // Controls become visible before shown() reaches listeners, in the same order as
        // hideChrome().
        updateControlsVisibility(View.VISIBLE);
        for (ChromeEventListener chromeEventListener : chromeEventListeners) {
            chromeEventListener.shown();
        }
    }

    private void updateControlsVisibility(int visibility) {
        // Looked up on every call, which needs controls_container to be a descendant; otherwise
        // findViewById returns null.
        findViewById(R.id.controls_container).setVisibility(visibility);
    }

    @Override
    public void addUIListener(ChromeEventListener listener) {
        if (listener != null) {
            chromeEventListeners.add(listener);
        }
    }
}
