package uk.co.quarator.smpan.ui.config;

/**
 * Gives the UI options to apply at the moment of the call.
 */
public interface UiConfigOptionsFactory {
    UiConfigOptions getUiConfigOptions();
}
