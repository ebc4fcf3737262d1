package uk.co.quarator.smpan.ui.accessibility;

public interface Accessibility {
    void addListener(AccessibilityListener accessibilityListener);

    void removeListener(AccessibilityListener accessibilityListener);

    /**
     * Answers at once through the listener's on or off call.
     */
    void isAccessibilityOn(AccessibilityListener accessibilityListener);

    interface AccessibilityListener {
        void accessibilityTurnedOn();

        void accessibilityTurnedOff();
    }
}
