/*
 * Reports the ESS lookup outcome, live timestamps, media changes and user actions back to the
 * client; liveMediaUpdate here takes the new position before the old one.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.EssError;

/**
 * Callbacks from a LiveBroker to EchoClient.
 */
public interface LiveInterface {
    void setEssSuccess(boolean success);
    void setEssError(EssError error, String code);
    void liveTimestampUpdate(long timestamp);
    void releaseSuppressedPlay();
    void liveMediaUpdate(Media media, long newPosition, long oldPosition);
    void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels);
}
