/*
 * Chooses between the two option sets on every call by asking the navigation controller whether
 * the player is in full screen. Nothing is cached, so a caller sees the switch as soon as the
 * controller's flag changes. With AndroidUINavigationController, that flag turns true as soon as
 * full screen is requested, before its activity opens.
 */
package uk.co.quarator.smpan.ui.config;

import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;

/**
 * Picks the full-screen or the embedded options by where the player is shown at the time of asking.
 */
public class NavigationControlledUiConfigOptionsFactory implements UiConfigOptionsFactory {
    private final UINavigationController uiNavigationController;
    private final UiConfigOptions fullScreenUiConfigOptions;
    private final UiConfigOptions embeddedUiConfigOptions;

    public NavigationControlledUiConfigOptionsFactory(UINavigationController uiNavigationController,
                                                      UiConfigOptions fullScreenUiConfigOptions,
                                                      UiConfigOptions embeddedUiConfigOptions) {
        this.uiNavigationController = uiNavigationController;
        this.fullScreenUiConfigOptions = fullScreenUiConfigOptions;
        this.embeddedUiConfigOptions = embeddedUiConfigOptions;
    }

    @Override
    public UiConfigOptions getUiConfigOptions() {
        return uiNavigationController.isInFullScreen() ? fullScreenUiConfigOptions : embeddedUiConfigOptions;
    }
}
