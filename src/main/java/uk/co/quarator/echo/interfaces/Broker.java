package uk.co.quarator.echo.interfaces;

/**
 * Keeps the playback position (ms) for the delegates between the player's AV events.
 */
public interface Broker {
    void start();
    void stop();
    long getPosition();
    void setPosition(long position);
    long getTimestamp();
    long getRawTimestamp();
    long getCurrentIntervalMaxPosition();
}
