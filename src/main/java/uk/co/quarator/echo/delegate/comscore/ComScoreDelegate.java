/*
 * Adapts Echo delegate calls to comScore: views and user actions go through CSAppTag, and AV
 * events go through the StreamingAnalyticsFacade playback session. Every label change passes
 * through addLabel, which writes to both, so the two stay in step. Events go out only after start
 * and while enabled, and AV events also need media set; calls outside those states are dropped.
 * Construction throws UnsupportedComscoreVersion when the library version compares below 5.0.0.
 */
package uk.co.quarator.echo.delegate.comscore;

import android.content.Context;

import java.util.HashMap;
import java.util.Set;

import uk.co.quarator.echo.BBCUser;
import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.device.EchoDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.EchoCacheMode;
import uk.co.quarator.echo.enumerations.ManagedLabel;
import uk.co.quarator.echo.enumerations.WindowState;
import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.StringUtils;

/**
 * Reports to comScore: page views and user actions through the application tag, AV events through
 * streaming analytics, with the media's ids as the asset labels.
 */
public class ComScoreDelegate implements Delegate {
    /**
     * The constructor rejects any library version for which versionCompare against this value is
     * negative.
     */
    static final String MINIMUM_COMSCORE_VERSION = "5.0.0";

    private final StreamingAnalyticsFacade streaming;
    private final CSAppTag appTag;
    private boolean enabled = true;
    private boolean started;
    private String counterName;
    private EchoCacheMode cacheMode;
    private Media media;

    public ComScoreDelegate(String appName, ApplicationType appType, String platform, Context context,
                            EchoDeviceDataProvider device, StreamingAnalyticsFacade streaming, CSAppTag appTag,
                            HashMap<String, String> config) {
        // Checked before any field is set, so an old library fails at once with no labels written.
        if (StringUtils.versionCompare(appTag.getLibraryVersion(), MINIMUM_COMSCORE_VERSION) < 0) {
            throw new UnsupportedComscoreVersion("comScore " + appTag.getLibraryVersion() + " is older than " + MINIMUM_COMSCORE_VERSION);
        }
        this.streaming = streaming;
        this.appTag = appTag;
        // addLabel uses streaming and appTag, so these calls must follow their assignment.
        addLabel("app_name", appName);
        addLabel("app_type", String.valueOf(appType));
        addLabel("platform", platform);
        addLabel("device_id", device.getDeviceId());
        if (config.get("cache_mode") != null) {
            cacheMode = EchoCacheMode.fromString(config.get("cache_mode"));
        }
    }

    @Override
    public String getDeviceId() {
        // Returns null; the device id is kept only as the "device_id" label.
        return null;
    }

    @Override
    public void setProducer(int producerId) {
        addLabel("producer", String.valueOf(producerId));
    }

    @Override
    public void setDestination(String destinationId) {
        addLabel("site", destinationId);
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

    /**
     * Gate shared by all sending methods.
     */
    private boolean active() {
        return enabled && started;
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
        // Not applicable
    }

    @Override
    public void clearCache() {
        // Not applicable
    }

    @Override
    public void setContentLanguage(String language) {
        addLabel("language", language);
    }

    @Override
    public void addManagedLabel(ManagedLabel managedLabel, String value) {
        addLabel(String.valueOf(managedLabel).toLowerCase(), value);
    }

    @Override
    public void addLabels(HashMap<String, String> labels) {
        // Each entry goes through addLabel so both tags get it.
        for (String key : labels.keySet()) {
            addLabel(key, labels.get(key));
        }
    }

    @Override
    public void addLabel(String key, String value) {
        appTag.setLabel(key, value);
        streaming.setLabel(key, value);
    }

    @Override
    public void updateDeviceId(String deviceId) {
        addLabel("device_id", deviceId);
    }

    @Override
    public void updateBBCUserLabels(BBCUser bbcUser) {
        addLabel("bbc_identity", bbcUser.isSignedIn() ? "1" : "0");
    }

    @Override
    public void userStateChange() {
        // Not applicable
    }

    @Override
    public void removeLabels(Set<String> keys) {
        for (String key : keys) {
            removeLabel(key);
        }
    }

    @Override
    public void removeLabel(String key) {
        // Removal writes a null value to both tags; CSAppTag keeps the key with a null value.
        addLabel(key, null);
    }

    @Override
    public void setTraceId(String traceId) {
        addLabel("trace", traceId);
    }

    @Override
    public void appForegrounded(HashMap<String, String> eventLabels) {
        // Not applicable
    }

    @Override
    public void appBackgrounded(HashMap<String, String> eventLabels) {
        // With media set, going to the background ends the stream at position 0 without event
        // labels.
        if (active() && media != null) {
            streaming.notifyEnd(0);
        }
    }

    @Override
    public void setCounterName(String counterName) {
        this.counterName = counterName;
    }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> eventLabels) {
        // Stored even when inactive, so later actions use it.
        this.counterName = counterName;
        if (active()) {
            // A null eventLabels throws NullPointerException here.
            HashMap<String, String> labels = new HashMap<>(eventLabels);
            // Set after the copy, so it replaces any "name" in eventLabels.
            labels.put("name", counterName);
            appTag.viewEvent(labels);
        }
    }

    @Override
    public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels) {
        if (active()) {
            HashMap<String, String> labels = new HashMap<>(eventLabels);
            // Uses the counter from the last view or setCounterName, which may be null.
            labels.put("name", counterName);
            labels.put("action_type", actionType);
            labels.put("action_name", actionName);
            appTag.hiddenEvent(labels);
        }
    }

    @Override
    public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
        if (active() && media != null) {
            streaming.notifyPlay(position, eventLabels);
        }
    }

    @Override
    public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
        if (active() && media != null) {
            streaming.notifyPause(position, eventLabels);
        }
    }

    @Override
    public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
        if (active() && media != null) {
            streaming.notifyBufferStart(position, eventLabels);
        }
    }

    @Override
    public void avEndEvent(long position, HashMap<String, String> eventLabels) {
        if (active() && media != null) {
            streaming.notifyEnd(position, eventLabels);
        }
    }

    @Override
    public void avRewindEvent(long position, int rate, HashMap<String, String> eventLabels) {
        // Rewind, fast forward and seek become custom events; rewind at rate 2 sends action_type
        // "rewind" and action_name "2".
        avUserActionEvent("rewind", String.valueOf(rate), position, eventLabels);
    }

    @Override
    public void avFastForwardEvent(long position, int rate, HashMap<String, String> eventLabels) {
        avUserActionEvent("fastforward", String.valueOf(rate), position, eventLabels);
    }

    @Override
    public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
        avUserActionEvent("seek", "seek", position, eventLabels);
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels) {
        if (active() && media != null) {
            // Null labels are allowed here; the fixed action keys replace any that eventLabels
            // hold.
            HashMap<String, String> labels = eventLabels == null ? new HashMap<String, String>() : new HashMap<>(eventLabels);
            labels.put("action_type", actionType);
            labels.put("action_name", actionName);
            streaming.notifyCustomEvent(position, labels);
        }
    }

    @Override
    public void setPlayerName(String name) {
        // Player name and version become persistent labels on both tags, not per-event fields.
        addLabel("player_name", name);
    }

    @Override
    public void setPlayerVersion(String version) {
        addLabel("player_version", version);
    }

    @Override
    public void setPlayerDelegate(PlayerDelegate playerDelegate) {
        // Positions come with the events
    }

    @Override
    public void setPlayerIsPopped(boolean isPopped) {
        // Not applicable
    }

    @Override
    public void setPlayerWindowState(WindowState windowState) {
        // Not applicable
    }

    @Override
    public void setPlayerVolume(int volume) {
        // Not applicable
    }

    @Override
    public void setPlayerIsSubtitled(boolean isSubtitled) {
        // Not applicable
    }

    @Override
    public void setMedia(Media media) {
        // AV events are gated on this clone, while the asset labels below are read from the
        // argument.
        this.media = media.getClone();
        HashMap<String, String> asset = new HashMap<>();
        asset.put("version_id", media.getVersionId());
        asset.put("vpid", media.getVpId());
        asset.put("episode_id", media.getEpisodeId());
        asset.put("brand_id", media.getBrandId());
        asset.put("series_id", media.getSeriesId());
        asset.put("length", String.valueOf(media.getLength()));
        asset.put("consumption", String.valueOf(media.getConsumptionMode()));
        // Each media gets a new playback session, then its asset; setMediaLength later edits this
        // session's asset.
        streaming.createPlaybackSession(asset);
        streaming.getPlaybackSession().setAsset(asset);
    }

    @Override
    public void setMediaLength(long length) {
        if (media != null) {
            media.setLength(length);
            // Updates both the stored copy and the live asset label; length 3600000 sets the
            // asset's "length" to "3600000".
            streaming.getPlaybackSession().getAsset().setLabel("length", String.valueOf(length));
        }
    }

    @Override
    public void clearMedia() {
        // Only drops the local media, which stops AV events; the playback session is left as it
        // is.
        media = null;
    }

    @Override
    public void liveMediaUpdate(Media media, long prevPosition, long newPosition) {
        // Each live update goes through setMedia and so opens a new playback session.
        setMedia(media);
    }

    @Override
    public void liveEnrichmentFailed() {
        // Not applicable
    }

    @Override
    public void setBroker(Broker broker) {
        // Positions come with the events
    }
}
