/*
 * Used below API 21: always adds the plain click action and ignores the view model, so no label
 * goes with the click.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import uk.co.quarator.smpan.accessibility.AccessibilityNodeInfoInitializer;

class AccessibilityNodeInfoInitializerWithoutAction implements AccessibilityNodeInfoInitializer {
    @Override
    public void initializeNodeInfo(AccessibilityNodeInfoCompat nodeInfo, AccessibilityViewModel accessibilityViewModel) {
        nodeInfo.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
    }
}
