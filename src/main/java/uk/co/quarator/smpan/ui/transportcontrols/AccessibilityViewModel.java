package uk.co.quarator.smpan.ui.transportcontrols;

/**
 * What TalkBack reads for a control (label) and says its click does (action).
 */
public final class AccessibilityViewModel {
    private final String accessibilityLabel;
    private final String accessibilityAction;

    public AccessibilityViewModel(String accessibilityLabel, String accessibilityAction) {
        this.accessibilityLabel = accessibilityLabel;
        this.accessibilityAction = accessibilityAction;
    }

    public String getAccessibilityLabel() {
        return accessibilityLabel;
    }

    public String getAccessibilityAction() {
        return accessibilityAction;
    }
}
