/*
 * Options used while in full screen: the titles are never hidden.
 */
package uk.co.quarator.smpan.ui.config;

public class FullScreenUiConfigOptions implements UiConfigOptions {
    @Override
    public boolean hideTitles() {
        return false;
    }
}
