/*
 * Adapts the platform AccessibilityManager to the Accessibility interface and reports on and off
 * state to AccessibilityListener callbacks. Each added listener is wrapped in a
 * ForwardingAccessibilityStateChangeListener. That wrapper is registered with the manager and also
 * kept in a map keyed by the original listener, so removal can find and unregister the same
 * wrapper. isAccessibilityOn answers once, straight away, from the manager's current enabled flag,
 * while registered listeners hear about later changes.
 */
package uk.co.quarator.smpan.accessibility;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.smpan.ui.accessibility.Accessibility;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AndroidAccessibility implements Accessibility {

    private final AccessibilityManager accessibilityManager;
    /**
     * Adding the same listener a second time replaces its entry, so removeListener then
     * unregisters only the latest wrapper.
     */
    private final Map<AccessibilityListener, ForwardingAccessibilityStateChangeListener> accessibilityStateChangeListeners = new HashMap<AccessibilityListener, ForwardingAccessibilityStateChangeListener>();

    public AndroidAccessibility(Context context){
        accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    @Override
    public void addListener(AccessibilityListener accessibilityListener) {
        // The forwarder held for each listener is the one that removeListener later unregisters.
        ForwardingAccessibilityStateChangeListener accessibilityStateChangeListener = new ForwardingAccessibilityStateChangeListener(accessibilityListener);
        accessibilityStateChangeListeners.put(accessibilityListener, accessibilityStateChangeListener);
        accessibilityManager.addAccessibilityStateChangeListener(accessibilityStateChangeListener);
    }

    @Override
    public void removeListener(AccessibilityListener accessibilityListener) {
        // Takes the wrapper out of the map and passes it to the manager; for a listener that was
        // never added, the map's remove returns null and that null is what gets passed.
        accessibilityManager.removeAccessibilityStateChangeListener(accessibilityStateChangeListeners.remove(accessibilityListener));
    }

    /**
     * Returns nothing despite its name: it calls exactly one of the listener's two callbacks
     * immediately, chosen by AccessibilityManager.isEnabled().
     */
    @Override
    public void isAccessibilityOn(AccessibilityListener accessibilityListener) {
        if(accessibilityManager.isEnabled()){
            accessibilityListener.accessibilityTurnedOn();
        } else {
            accessibilityListener.accessibilityTurnedOff();
        }
    }

    /**
     * Splits the platform's single boolean callback into the listener's separate on and off
     * methods.
     */
    static class ForwardingAccessibilityStateChangeListener implements AccessibilityManager.AccessibilityStateChangeListener{
        private final AccessibilityListener accessibilityListener;

        public ForwardingAccessibilityStateChangeListener(AccessibilityListener accessibilityListener){
            this.accessibilityListener = accessibilityListener;
        }

        @Override
        public void onAccessibilityStateChanged(boolean enabled) {
            if(enabled){
                accessibilityListener.accessibilityTurnedOn();
            } else {
                accessibilityListener.accessibilityTurnedOff();
            }
        }
    }
}
