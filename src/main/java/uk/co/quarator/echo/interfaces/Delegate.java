/*
 * Declares everything a destination accepts from the client: switching on and off and starting,
 * cache mode with flush and clear, labels added singly, in bulk or as managed labels and removed
 * by key, device id and signed-in user updates, page views and user actions, app foreground and
 * background, playback events with a position, player and media details, live updates and the
 * broker it works with.
 */
package uk.co.quarator.echo.interfaces;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;

/**
 * One analytics destination that EchoClient fans its events out to.
 */
public interface Delegate {
    String getDeviceId();
    void setProducer(int producerId);
    void setDestination(String destinationId);
    void enable();
    void disable();
    void start();
    boolean requiresLabelCleansing();
    void setCacheMode(EchoCacheMode mode);
    EchoCacheMode getCacheMode();
    void flushCache();
    void clearCache();
    void setContentLanguage(String language);
    void addManagedLabel(ManagedLabel managedLabel, String value);
    void addLabels(HashMap<String, String> labels);
    void addLabel(String key, String value);
    void updateDeviceId(String deviceId);
    void updateBBCUserLabels(BBCUser bbcUser);
    void userStateChange();
    void removeLabels(Set<String> keys);
    void removeLabel(String key);
    void setTraceId(String traceId);
    void appForegrounded(HashMap<String, String> eventLabels);
    void appBackgrounded(HashMap<String, String> eventLabels);
    void setCounterName(String counterName);
    void viewEvent(String counterName, HashMap<String, String> eventLabels);
    void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels);
    /**
     * Each AV event carries the playback position as a long; rewind and fast-forward add an int
     * rate, and avUserActionEvent adds an action type and name.
     */
    void avPlayEvent(long position, HashMap<String, String> eventLabels);
    void avPauseEvent(long position, HashMap<String, String> eventLabels);
    void avBufferEvent(long position, HashMap<String, String> eventLabels);
    void avEndEvent(long position, HashMap<String, String> eventLabels);
    void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels);
    void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels);
    void avSeekEvent(long position, HashMap<String, String> eventLabels);
    void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels);
    void setPlayerName(String name);
    void setPlayerVersion(String version);
    void setPlayerDelegate(PlayerDelegate playerDelegate);
    void setPlayerIsPopped(boolean isPopped);
    void setPlayerWindowState(WindowState windowState);
    void setPlayerVolume(int volume);
    void setPlayerIsSubtitled(boolean isSubtitled);
    void setMedia(Media media);
    void setMediaLength(long length);
    void clearMedia();
    /**
     * Takes the previous position before the new one, the reverse of
     * LiveInterface.liveMediaUpdate, so code forwarding from one to the other has to swap them.
     */
    void liveMediaUpdate(Media media, long prevPosition, long newPosition);
    void liveEnrichmentFailed();
    void setBroker(Broker broker);
}
