package uk.co.quarator.smpan.ui.config;

/**
 * Embedded windows are small, so they leave the titles out.
 */
public class EmbeddedUiConfigOptions implements UiConfigOptions {
    @Override
    public boolean hideTitles() {
        return true;
    }
}
