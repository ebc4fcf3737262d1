/*
 * Turns Echo delegate calls into ATI hits passed to AtiTag. Most setters write into the persistent
 * labels map, which every hit copies. send then lays the AV or action extras over that copy, then
 * the per-event labels, then the fixed "ev" and "p" keys, so a later layer wins on a clash.
 * Nothing goes out before start has been called or while disabled, and calls made then are
 * dropped, not queued.
 */
package uk.co.quarator.echo.delegate.ati;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.CustomVariableKey;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.EchoEvent;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * Reports page views, user actions and AV events to ATI. Each event becomes one hit holding the
 * event name ("ev"), the counter name ("p"), the persistent labels, the custom variables as
 * "x&lt;id&gt;", and for AV events the media and the position in ms ("pos"). The collector URL
 * is the config's "ati.log_url".
 */
public class AtiDelegate implements Delegate {
    /**
     * Shared sender; its collector URL is set in the constructor and its site id by
     * setDestination.
     */
    private final AtiTag tag;
    /**
     * Persistent labels copied into every hit; keys of the form "x" plus an id are custom
     * variables built by variable.
     */
    private final HashMap<String, String> labels = new HashMap<>();
    /**
     * Read once from "idv5.enabled"; a missing value gives false, since Boolean.parseBoolean
     * returns false for null.
     */
    private final boolean idv5Enabled;
    /**
     * enabled starts true but started starts false, so hits flow only after start().
     */
    private boolean enabled = true;
    private boolean started;
    /**
     * Counter ("p") used by user actions and AV hits; set by setCounterName or by the last
     * viewEvent.
     */
    private String counterName;
    /**
     * Only stored and returned; hits are sent at once whatever the mode.
     */
    private EchoCacheMode cacheMode;
    private Media media;
    private String playerName;
    private String playerVersion;

    public AtiDelegate(String appName, ApplicationType appType, String platform, Context context,
                       EchoDeviceDataProvider device, HashMap<String, String> config, AtiTag tag) {
        this.tag = tag;
        // Without "ati.log_url" the URL stays null and AtiTag only logs each hit.
        tag.setLogUrl(config.get("ati.log_url"));
        labels.put(variable(CustomVariableKey.APP_NAME), appName);
        labels.put(variable(CustomVariableKey.APP_TYPE), String.valueOf(appType));
        labels.put("platform", platform);
        // Values missing from config are stored as null, and AtiTag skips null parameters, so such
        // labels never appear in a hit.
        labels.put("profile", config.get("reporting_profile"));
        labels.put("idclient", device.getDeviceId());
        idv5Enabled = Boolean.parseBoolean(config.get("idv5.enabled"));
        // Without "cache_mode" in config, cacheMode stays null until setCacheMode.
        if (config.get("cache_mode") != null) {
            cacheMode = EchoCacheMode.fromString(config.get("cache_mode"));
        }
    }

    private static String variable(CustomVariableKey key) {
        // A key whose getId() returns 5 gives "x5".
        return "x" + key.getId();
    }

    private void send(EchoEvent event, String counter, HashMap<String, String> eventLabels, HashMap<String, String> extra) {
        // A view reported before start() is lost for good, not sent later.
        if (!enabled || !started) {
            return;
        }
        // Working on a copy keeps per-event values out of the persistent labels.
        HashMap<String, String> hit = new HashMap<>(labels);
        if (extra != null) {
            hit.putAll(extra);
        }
        if (eventLabels != null) {
            hit.putAll(eventLabels);
        }
        // Put last, so no label or extra can replace the event name or counter.
        hit.put("ev", event.toString());
        // counter may be null, for example a user action before any view; AtiTag then leaves "p"
        // out.
        hit.put("p", counter);
        tag.send(hit);
    }

    private void sendAv(EchoEvent event, long position, HashMap<String, String> eventLabels, HashMap<String, String> extra) {
        // Built fresh for each event; with no media set, only player fields, pos and the extras
        // are sent.
        HashMap<String, String> av = new HashMap<>();
        if (media != null) {
            av.put("av_type", String.valueOf(media.getAvType()));
            av.put("consumption", String.valueOf(media.getConsumptionMode()));
            av.put("version_id", media.getVersionId());
            av.put("vpid", media.getVpId());
            av.put("episode_id", media.getEpisodeId());
            av.put("brand_id", media.getBrandId());
            av.put("series_id", media.getSeriesId());
            // The episode id goes out twice: as "episode_id" and as the content-id custom
            // variable.
            av.put(variable(CustomVariableKey.CONTENT_ID), media.getEpisodeId());
            av.put("clip_type", String.valueOf(media.getType()));
            av.put("initiation", String.valueOf(media.getInitiationType()));
            av.put("ads", String.valueOf(media.isAdsEnabled()));
            av.put("length", String.valueOf(media.getLength()));
        }
        av.put("player_name", playerName);
        av.put("player_version", playerVersion);
        av.put("pos", String.valueOf(position));
        if (extra != null) {
            av.putAll(extra);
        }
        // AV hits carry the last stored counter name, not one passed with the event.
        send(event, counterName, eventLabels, av);
    }

    @Override
    public String getDeviceId() {
        // Read from the label, so it reflects updateDeviceId.
        return labels.get("idclient");
    }

    @Override
    public void setProducer(int producerId) {
        labels.put("producer", String.valueOf(producerId));
    }

    @Override
    public void setDestination(String destinationId) {
        // Becomes the "s" parameter that opens every hit.
        tag.setSiteId(destinationId);
    }

    @Override
    public void enable() {
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public void start() {
        started = true;
    }

    @Override
    public boolean requiresLabelCleansing() {
        return true;
    }

    @Override
    public void setCacheMode(EchoCacheMode mode) {
        cacheMode = mode;
    }

    @Override
    public EchoCacheMode getCacheMode() {
        return cacheMode;
    }

    @Override
    public void flushCache() {
        // Hits are sent at once; nothing is cached
    }

    @Override
    public void clearCache() {
        // Hits are sent at once; nothing is cached
    }

    @Override
    public void setContentLanguage(String language) {
        labels.put(variable(CustomVariableKey.LANGUAGE), language);
    }

    @Override
    public void addManagedLabel(ManagedLabel managedLabel, String value) {
        labels.put(String.valueOf(managedLabel).toLowerCase(), value);
    }

    @Override
    public void addLabels(HashMap<String, String> newLabels) {
        // Existing keys are overwritten; a null map throws NullPointerException from putAll.
        labels.putAll(newLabels);
    }

    @Override
    public void addLabel(String key, String value) {
        labels.put(key, value);
    }

    @Override
    public void updateDeviceId(String deviceId) {
        labels.put("idclient", deviceId);
    }

    @Override
    public void updateBBCUserLabels(BBCUser bbcUser) {
        // Always set, so a signed-out user reports "0" rather than no label.
        labels.put("bbc_identity", bbcUser.isSignedIn() ? "1" : "0");
        // The hashed id is sent only with idv5 enabled and a signed-in user who has one; otherwise
        // any earlier value is removed so it cannot outlive a sign-out.
        if (idv5Enabled && bbcUser.isSignedIn() && bbcUser.hasHashedId()) {
            labels.put("bbc_hid", bbcUser.getHashedId());
        } else {
            labels.remove("bbc_hid");
        }
    }

    @Override
    public void userStateChange() {
        // The next hit carries the labels updateBBCUserLabels set
    }

    @Override
    public void removeLabels(Set<String> keys) {
        // Removing through the key set view removes the matching entries from labels itself.
        labels.keySet().removeAll(keys);
    }

    @Override
    public void removeLabel(String key) {
        labels.remove(key);
    }

    @Override
    public void setTraceId(String traceId) {
        labels.put("trace", traceId);
    }

    @Override
    public void appForegrounded(HashMap<String, String> eventLabels) {
        // App lifecycle changes are reported as user actions of type "app" under the current
        // counter name.
        userActionEvent("app", "foregrounded", eventLabels);
    }

    @Override
    public void appBackgrounded(HashMap<String, String> eventLabels) {
        userActionEvent("app", "backgrounded", eventLabels);
    }

    @Override
    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> eventLabels) {
        this.counterName = counterName;
        // The counter is stored before sending, so even a view dropped before start() sets the
        // counter for later hits.
        send(EchoEvent.VIEW, counterName, eventLabels, null);
    }

    @Override
    public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels) {
        HashMap<String, String> action = new HashMap<>();
        action.put("action_type", actionType);
        action.put("action_name", actionName);
        // Action keys go in as extras, so an "action_type" in eventLabels would replace them.
        send(EchoEvent.USERACTION, counterName, eventLabels, action);
    }

    @Override
    public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
        sendAv(EchoEvent.PLAY, position, eventLabels, null);
    }

    @Override
    public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
        sendAv(EchoEvent.PAUSE, position, eventLabels, null);
    }

    @Override
    public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
        // ATI has no buffering event
    }

    @Override
    public void avEndEvent(long position, HashMap<String, String> eventLabels) {
        sendAv(EchoEvent.END, position, eventLabels, null);
    }

    @Override
    public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
        // The rate goes in as extra key "rate"; rate 4 sends rate=4.
        sendAv(EchoEvent.REWIND, position, eventLabels, rate(rate));
    }

    @Override
    public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
        sendAv(EchoEvent.FASTFORWARD, position, eventLabels, rate(rate));
    }

    private static HashMap<String, String> rate(int rate) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("rate", String.valueOf(rate));
        return extra;
    }

    @Override
    public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
        sendAv(EchoEvent.SEEK, position, eventLabels, null);
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels) {
        HashMap<String, String> action = new HashMap<>();
        action.put("action_type", actionType);
        action.put("action_name", actionName);
        sendAv(EchoEvent.AVUSERACTION, position, eventLabels, action);
    }

    @Override
    public void setPlayerName(String name) {
        playerName = name;
    }

    @Override
    public void setPlayerVersion(String version) {
        playerVersion = version;
    }

    @Override
    public void setPlayerDelegate(PlayerDelegate playerDelegate) {
        // Positions come with the events
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped) {
        // Player state goes into the persistent labels, so every later hit carries it, AV or not.
        labels.put("player_popped", String.valueOf(isPopped));
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
        labels.put("player_window_state", String.valueOf(windowState));
    }

    @Override
    public void setPlayerVolume(int volume) {
        labels.put("player_volume", String.valueOf(volume));
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
        labels.put("player_subtitled", String.valueOf(isSubtitled));
    }

    @Override
    public void setMedia(Media media) {
        // Stored as a clone; a null media throws NullPointerException here.
        this.media = media.getClone();
    }

    @Override
    public void setMediaLength(long length) {
        if (media != null) {
            // Changes only this delegate's copy; ignored when no media is set.
            media.setLength(length);
        }
    }

    @Override
    public void clearMedia() {
        media = null;
    }

    @Override
    public void liveMediaUpdate(Media media, long prevPosition, long newPosition) {
        // Only the media is replaced; the two positions are not reported.
        this.media = media.getClone();
    }

    @Override
    public void liveEnrichmentFailed() {
        // The media stays as it was
    }

    @Override
    public void setBroker(Broker broker) {
        // Positions come with the events
    }
}
