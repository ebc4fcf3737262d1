/*
 * Display choices for the player's UI: whether to hide the titles.
 */
package uk.co.quarator.smpan.ui.config;

public interface UiConfigOptions {
    boolean hideTitles();
}
