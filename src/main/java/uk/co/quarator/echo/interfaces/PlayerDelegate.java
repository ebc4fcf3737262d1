package uk.co.quarator.echo.interfaces;

/**
 * Supplied by the player: the wall-clock time (ms) of the live frame on screen, 0 when unknown.
 */
public interface PlayerDelegate {
    long getTimestamp();
}
