package de.spring.mobile;

/**
 * Stand-in for Kantar SpringStreams' stream adapter (not served by any registry): what the
 * measured player reports about the stream it plays. Positions and durations are in seconds.
 */
public interface StreamAdapter {
    int getPosition();

    int getDuration();

    int getWidth();

    int getHeight();

    Meta getMeta();

    interface Meta {
        int getScreenWidth();

        int getScreenHeight();

        String getPlayerName();

        String getPlayerVersion();
    }
}
