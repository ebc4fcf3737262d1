/*
 * Declares one callback that fills in an AccessibilityNodeInfoCompat, given an
 * AccessibilityViewModel for the view being described.
 */
package uk.co.quarator.smpan.accessibility;

import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;

import uk.co.quarator.smpan.ui.transportcontrols.AccessibilityViewModel;

public interface AccessibilityNodeInfoInitializer {

  void initializeNodeInfo(final AccessibilityNodeInfoCompat info, final AccessibilityViewModel accessibilityViewModel);
}
