/*
 * On API 21 and later, adds a click action whose label is the view model's accessibility action
 * text, so accessibility services can say what a click will do. With a null model, no click action
 * is added at all.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import uk.co.quarator.smpan.accessibility.AccessibilityNodeInfoInitializer;

class AccessibilityNodeInfoInitializerWithAction implements AccessibilityNodeInfoInitializer {
    @Override
    public void initializeNodeInfo(AccessibilityNodeInfoCompat nodeInfo, AccessibilityViewModel accessibilityViewModel) {
        if (accessibilityViewModel != null) {
            AccessibilityNodeInfoCompat.AccessibilityActionCompat action = new AccessibilityNodeInfoCompat
                    .AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, accessibilityViewModel.getAccessibilityAction());
            nodeInfo.addAction(action);
        }
    }
}
