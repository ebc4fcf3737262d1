/*
 * Player-facing calls: set the player name, version and media, then report play, pause, buffer,
 * seek and end, each with the position at which it happened and optional labels.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;

import uk.co.quarator.echo.Media;

/**
 * The player-facing side of EchoClient. Positions are in milliseconds.
 */
public interface AVActions {
    void setPlayerName(String name);
    void setPlayerVersion(String version);
    /**
     * Call before AV events; ComScoreDelegate drops them while no media is set.
     */
    void setMedia(Media media);
    void avPlayEvent(long position, HashMap<String, String> eventLabels);
    void avPauseEvent(long position, HashMap<String, String> eventLabels);
    void avBufferEvent(long position, HashMap<String, String> eventLabels);
    void avSeekEvent(long position, HashMap<String, String> eventLabels);
    void avEndEvent(long position, HashMap<String, String> eventLabels);
}
