package uk.co.quarator.echo.enumerations;

/**
 * The player window's state, for Delegate.setPlayerWindowState; nothing in this program sets one,
 * so no constant is defined.
 */
public enum WindowState {
}
