/*
 * Passes analytics calls on to a list of delegates built once from a merged config. The
 * constructor lays the caller's config over the defaults, builds the delegates, works out one
 * device id, then sets each delegate's destination, producer, device id, user labels and counter
 * name before starting it. Each event loops over the delegates and gives every one its own copy of
 * the labels, cleansed when that delegate asks for it. setMedia replaces the broker, and the AV
 * events start, stop or move it. setPlayerDelegate must come before setMedia, since a broker gets
 * the player delegate only when it is created.
 */
package uk.co.quarator.echo;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.echo.delegate.spring.SpringDelegate;
import uk.co.quarator.echo.device.DefaultDeviceDataProvider;
import uk.co.quarator.echo.enumerations.ApplicationType;
import uk.co.quarator.echo.enumerations.Destination;
import uk.co.quarator.echo.enumerations.EssError;
import uk.co.quarator.echo.factory.BrokerFactory;
import uk.co.quarator.echo.factory.DefaultDelegateFactory;
import uk.co.quarator.echo.identity.UserPromiseHelper;
import uk.co.quarator.echo.interfaces.AVActions;
import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.Delegate;
import uk.co.quarator.echo.interfaces.LifecycleActions;
import uk.co.quarator.echo.interfaces.LiveInterface;
import uk.co.quarator.echo.interfaces.OnDemandInterface;
import uk.co.quarator.echo.interfaces.PlayerDelegate;
import uk.co.quarator.echo.util.cleansing.LabelCleanser;
import uk.co.quarator.echo.util.webviewCookies.CookieManagerFactory;

/**
 * The app's analytics client. It builds the delegates the config enables, keeps labels, and fans
 * page views, user actions and AV events out to every delegate; a broker keeps the position
 * between AV events. Labels and counter names are cleansed for delegates that require it, and
 * every map handed on is a copy of the caller's.
 */
public class EchoClient implements AVActions, LifecycleActions, LiveInterface, OnDemandInterface {
    private static final String TAG = "EchoClient";
    private static final String PLATFORM = "android";

    /**
     * Fixed at construction and kept in the factory's order; getDelegates hands out this same
     * list.
     */
    private final List<Delegate> delegates;
    private final LabelCleanser labelCleanser = new LabelCleanser();
    private final BrokerFactory brokerFactory = new BrokerFactory();
    private final HashMap<String, String> config;
    /**
     * Read only when setMedia creates a broker, so a broker built earlier keeps the player
     * delegate it was given.
     */
    private PlayerDelegate playerDelegate;
    /**
     * Null until the first setMedia; AV events before that reach the delegates but leave the
     * broker alone.
     */
    private Broker broker;
    /**
     * A copy of the caller's media; it is non-null whenever broker is, because setMedia sets both.
     */
    private Media media;

    public EchoClient(String appName, ApplicationType appType, String counterName, Context context,
                      HashMap<String, String> config, BBCUser bbcUser) {
        // Defaults go in first so the caller's entries overwrite them; a null config fails at
        // putAll.
        this.config = getDefaultConfig();
        this.config.putAll(config);
        // parseBoolean gives false for null or anything but "true" in any case, so a missing key
        // counts as off.
        if (Boolean.parseBoolean(this.config.get("barb.enabled"))) {
            SpringDelegate.validateConfig(this.config, false);
        }

        DefaultDeviceDataProvider device = new DefaultDeviceDataProvider(context);
        delegates = new DefaultDelegateFactory().getDelegates(appName, appType, PLATFORM, context, device, this.config);

        // A cookie manager is built only when webview cookies are on; otherwise the helper gets
        // null.
        boolean webviewCookies = Boolean.parseBoolean(this.config.get("webview_cookies_enabled"));
        UserPromiseHelper userPromiseHelper = new UserPromiseHelper(device,
                webviewCookies ? CookieManagerFactory.build(context) : null, webviewCookies);
        // The device id is worked out once and given to every delegate.
        String deviceId = userPromiseHelper.setBbcUser(bbcUser).getDeviceId();

        // A missing or unmatched destination falls back to the default.
        Destination destination = destinationOf(this.config.get("destination"));
        for (Delegate delegate : delegates) {
            delegate.setDestination(destination.getId());
            delegate.setProducer(destination.getDefaultProducerId());
            delegate.updateDeviceId(deviceId);
            // A null user becomes a signed-out user with no hashed id and no personalisation
            // setting.
            delegate.updateBBCUserLabels(bbcUser != null ? bbcUser : new BBCUser(false, null, null));
            delegate.setCounterName(counterName(delegate, counterName));
            // start() comes last, after destination, producer, device id, labels and counter name
            // are all set.
            delegate.start();
        }
    }

    /**
     * Cache mode "offline", ESS off, the BARB defaults, and the ATI collector URL from the system
     * property "welsavo.ati.url" (none when unset); the caller's config overrides them.
     */
    public static HashMap<String, String> getDefaultConfig() {
        // Copying the delegate's defaults means each call returns a fresh map the constructor may
        // change freely.
        HashMap<String, String> defaults = new HashMap<>(SpringDelegate.getDefaultConfig());
        defaults.put("cache_mode", "offline");
        defaults.put("use_ess", "false");
        // getProperty returns null when the property is unset, and HashMap stores that null as the
        // value.
        defaults.put("ati.log_url", System.getProperty("welsavo.ati.url"));
        return defaults;
    }

    /**
     * The config names its destination by constant name ("WELSAVO") or by site id ("598259");
     * anything else is the default destination.
     */
    static Destination destinationOf(String value) {
        for (Destination destination : Destination.values()) {
            // The constant name is matched ignoring case, so "welsavo" matches WELSAVO, while the
            // id must match exactly; a null value matches neither and reaches the default.
            if (destination.name().equalsIgnoreCase(value) || destination.getId().equals(value)) {
                return destination;
            }
        }
        return Destination.DEFAULT;
    }

    public List<Delegate> getDelegates() {
        return delegates;
    }

    private String counterName(Delegate delegate, String counterName) {
        // Only delegates that require cleansing get the cleansed name; the others get the caller's
        // string unchanged.
        return delegate.requiresLabelCleansing() ? labelCleanser.cleanCountername(counterName) : counterName;
    }

    private HashMap<String, String> labelsFor(Delegate delegate, Map<String, String> labels) {
        // A new map for each delegate means no delegate can change another's labels or the
        // caller's; null labels give an empty map.
        HashMap<String, String> copy = new HashMap<>();
        if (labels != null) {
            for (Map.Entry<String, String> label : labels.entrySet()) {
                // Only values are cleansed, using their key; keys are copied as given.
                String value = delegate.requiresLabelCleansing()
                        ? labelCleanser.cleanLabelValue(label.getKey(), label.getValue()) : label.getValue();
                copy.put(label.getKey(), value);
            }
        }
        return copy;
    }

    public void addLabel(String key, String value) {
        // A single label goes through the same per-delegate copy and cleansing as addLabels.
        HashMap<String, String> label = new HashMap<>();
        label.put(key, value);
        addLabels(label);
    }

    public void addLabels(HashMap<String, String> labels) {
        for (Delegate delegate : delegates) {
            delegate.addLabels(labelsFor(delegate, labels));
        }
    }

    @Override
    public void viewEvent(String counterName, HashMap<String, String> eventLabels) {
        for (Delegate delegate : delegates) {
            delegate.viewEvent(counterName(delegate, counterName), labelsFor(delegate, eventLabels));
        }
    }

    @Override
    public void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels) {
        for (Delegate delegate : delegates) {
            delegate.userActionEvent(actionType, actionName, labelsFor(delegate, eventLabels));
        }
    }

    public void setPlayerDelegate(PlayerDelegate playerDelegate) {
        // Stored for brokers made by later setMedia calls; the current broker is not rebuilt.
        this.playerDelegate = playerDelegate;
        for (Delegate delegate : delegates) {
            delegate.setPlayerDelegate(playerDelegate);
        }
    }

    @Override
    public void setPlayerName(String name) {
        for (Delegate delegate : delegates) {
            delegate.setPlayerName(name);
        }
    }

    @Override
    public void setPlayerVersion(String version) {
        for (Delegate delegate : delegates) {
            delegate.setPlayerVersion(version);
        }
    }

    /**
     * New media gets a new broker: a live one (with the ESS schedule when "use_ess" is on) for
     * live media, an on-demand one otherwise.
     */
    @Override
    public void setMedia(Media media) {
        // The old broker is stopped before it is replaced, so two brokers never run at once.
        if (broker != null) {
            broker.stop();
        }
        // The client keeps a clone, but the delegates below receive the caller's own object.
        this.media = media.getClone();
        if (media.isLive()) {
            // With "ess_https" or "use_ess" missing, parseBoolean gives false; the default config
            // sets "use_ess" to "false".
            broker = brokerFactory.createLiveBroker(playerDelegate, this.media, config.get("ess_url"), this,
                    Boolean.parseBoolean(config.get("ess_https")), Boolean.parseBoolean(config.get("use_ess")));
        } else {
            broker = brokerFactory.createOnDemandBroker(playerDelegate, this.media, this);
        }
        for (Delegate delegate : delegates) {
            delegate.setMedia(media);
            delegate.setBroker(broker);
        }
    }

    @Override
    public void avPlayEvent(long position, HashMap<String, String> eventLabels) {
        if (broker != null) {
            // Live media gets no position from here; for on-demand the position is set before
            // start(), so counting begins at the reported point.
            if (!media.isLive()) {
                broker.setPosition(position);
            }
            broker.start();
        }
        for (Delegate delegate : delegates) {
            delegate.avPlayEvent(position, labelsFor(delegate, eventLabels));
        }
    }

    @Override
    public void avPauseEvent(long position, HashMap<String, String> eventLabels) {
        // Pause, buffer and end stop the broker first and then set the position. Pausing on-demand
        // media at 125000 ms leaves it stopped at 125000 until the next play.
        stopBroker(position);
        for (Delegate delegate : delegates) {
            delegate.avPauseEvent(position, labelsFor(delegate, eventLabels));
        }
    }

    @Override
    public void avBufferEvent(long position, HashMap<String, String> eventLabels) {
        stopBroker(position);
        for (Delegate delegate : delegates) {
            delegate.avBufferEvent(position, labelsFor(delegate, eventLabels));
        }
    }

    @Override
    public void avSeekEvent(long position, HashMap<String, String> eventLabels) {
        // A seek only moves the broker's position and neither stops nor starts it.
        if (broker != null && !media.isLive()) {
            broker.setPosition(position);
        }
        for (Delegate delegate : delegates) {
            delegate.avSeekEvent(position, labelsFor(delegate, eventLabels));
        }
    }

    @Override
    public void avEndEvent(long position, HashMap<String, String> eventLabels) {
        stopBroker(position);
        for (Delegate delegate : delegates) {
            delegate.avEndEvent(position, labelsFor(delegate, eventLabels));
        }
    }

    private void stopBroker(long position) {
        if (broker != null) {
            broker.stop();
            if (!media.isLive()) {
                broker.setPosition(position);
            }
        }
    }

    @Override
    public void setEssSuccess(boolean success) {
        // Only failure reaches the delegates; success does nothing here.
        if (!success) {
            for (Delegate delegate : delegates) {
                delegate.liveEnrichmentFailed();
            }
        }
    }

    @Override
    public void setEssError(EssError error, String code) {
        // The error is only logged; delegates are not told.
        Log.w(TAG, "ESS schedule failed: " + error + " " + code);
    }

    @Override
    public void liveTimestampUpdate(long timestamp) {
        // Delegates read the live timestamp from the broker
    }

    @Override
    public void releaseSuppressedPlay() {
        // Plays are never held back
    }

    @Override
    public void liveMediaUpdate(Media media, long newPosition, long oldPosition) {
        // The stored clone follows the new media. The delegate call takes the old position before
        // the new one, the reverse of this method's parameters.
        this.media = media.getClone();
        for (Delegate delegate : delegates) {
            delegate.liveMediaUpdate(media, oldPosition, newPosition);
        }
    }

    @Override
    public void avUserActionEvent(String actionType, String actionName, long position, HashMap<String, String> eventLabels) {
        // AV user actions leave the broker untouched.
        for (Delegate delegate : delegates) {
            delegate.avUserActionEvent(actionType, actionName, position, labelsFor(delegate, eventLabels));
        }
    }
}
