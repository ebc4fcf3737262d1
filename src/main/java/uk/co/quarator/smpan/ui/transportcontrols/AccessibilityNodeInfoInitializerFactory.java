/*
 * Chooses how the play/pause control's accessibility node gets its click action: API 21 (Lollipop)
 * and later get a labelled action, while earlier levels get a bare click.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.os.Build;

import uk.co.quarator.smpan.accessibility.AccessibilityNodeInfoInitializer;

public class AccessibilityNodeInfoInitializerFactory {
    public AccessibilityNodeInfoInitializer createNodeInfoInitializer(int sdkInt) {
        return sdkInt >= Build.VERSION_CODES.LOLLIPOP
                ? new AccessibilityNodeInfoInitializerWithAction()
                : new AccessibilityNodeInfoInitializerWithoutAction();
    }
}
