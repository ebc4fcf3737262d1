/*
 * Lets a presenter show and hide a top bar as a whole, and each of its two titles on its own.
 */
package uk.co.quarator.smpan.ui.topbar;

public interface TopBarScene {
    void show();

    void hide();

    void showTitle(String title);

    void hideTitle();

    void showSecondaryTitle(String secondaryTitle);

    void hideSecondaryTitle();
}
