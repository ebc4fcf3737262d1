/* Stand-in for the Cast Companion Library (not served by any registry here): only the members the app calls. */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.widgets.ProgressWatcher;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's link to a receiver, with the receiver device itself as a plain stand-in: selecting
 * its route connects and launches the configured receiver application; loaded media plays on
 * the main looper, one second a second, reporting progress to the progress watchers, until it
 * finishes (idle, reason finished). The receiver plays a media item for its streamDuration, or,
 * without one, for the seconds of the system property {@code cast.receiver.mediaSeconds}
 * (default 30). Consumers hear of every step.
 */
public class VideoCastManager {
    public static final int RECONNECTION_STATUS_INACTIVE = 4;
    public static final int RECONNECTION_STATUS_IN_PROGRESS = 2;
    private static final long TICK_MS = 1000;

    private static VideoCastManager instance;

    private final Context context;
    private final CastConfiguration configuration;
    private final MediaRouteSelector selector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VideoCastConsumer> consumers = new CopyOnWriteArrayList<>();
    private final List<ProgressWatcher> watchers = new CopyOnWriteArrayList<>();
    private int uiCounter;
    private CastDevice device;
    private MediaInfo media;
    private int playbackStatus = MediaStatus.PLAYER_STATE_IDLE;
    private int idleReason = MediaStatus.IDLE_REASON_NONE;
    private long position;
    private long duration;
    private long[] activeTrackIds = new long[0];
    private final Runnable tick = this::tick;

    private VideoCastManager(Context context, CastConfiguration configuration) {
        this.context = context;
        this.configuration = configuration;
        selector = new MediaRouteSelector(MediaRouter.CAST_CATEGORY_PREFIX + "/" + configuration.getApplicationId());
        MediaRouter.getInstance(context).addCallback(selector, new CastMediaRouterCallback(this),
                MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
    }

    /** Made once per application; later calls return the same manager. */
    public static synchronized VideoCastManager initialize(Context context, CastConfiguration configuration) {
        Context application = context.getApplicationContext();
        // A new manager replaces the old one when the application context differs, whereas the
        // library creates its single instance only once.
        if (instance == null || instance.context != application) {
            instance = new VideoCastManager(application, configuration);
        }
        return instance;
    }

    public static VideoCastManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("VideoCastManager is not initialized");
        }
        return instance;
    }

    public MediaRouteSelector getMediaRouteSelector() {
        return selector;
    }

    public void addMediaRouterButton(MediaRouteButton button) {
        button.setRouteSelector(selector);
        if (configuration.getMediaRouteDialogFactory() != null) {
            button.setDialogFactory(configuration.getMediaRouteDialogFactory());
        }
    }

    public void addVideoCastConsumer(VideoCastConsumer consumer) { consumers.add(consumer); }
    public void removeVideoCastConsumer(VideoCastConsumer consumer) { consumers.remove(consumer); }
    public void addProgressWatcher(ProgressWatcher watcher) { watchers.add(watcher); }
    public void removeProgressWatcher(ProgressWatcher watcher) { watchers.remove(watcher); }

    public void incrementUiCounter() {
        if (uiCounter++ == 0) {
            for (VideoCastConsumer consumer : consumers) consumer.onUiVisibilityChanged(true);
        }
    }

    public void decrementUiCounter() {
        if (--uiCounter == 0) {
            for (VideoCastConsumer consumer : consumers) consumer.onUiVisibilityChanged(false);
        }
    }

    void onCastDeviceDetected(MediaRouter.RouteInfo route) {
        for (VideoCastConsumer consumer : consumers) consumer.onCastDeviceDetected(route);
    }

    void onCastAvailabilityChanged(boolean available) {
        for (VideoCastConsumer consumer : consumers) consumer.onCastAvailabilityChanged(available);
    }

    /** A selected route connects and launches the receiver application; null disconnects. */
    void onDeviceSelected(CastDevice selected, MediaRouter.RouteInfo route) {
        for (VideoCastConsumer consumer : consumers) consumer.onDeviceSelected(selected, route);
        if (selected == null) {
            disconnect();
            return;
        }
        device = selected;
        // Connecting and launching finish at once, on the calling thread, in this stub; in the
        // library they complete asynchronously, so consumers hear onConnected and
        // onApplicationConnected later.
        for (VideoCastConsumer consumer : consumers) consumer.onConnected();
        ApplicationMetadata application = new ApplicationMetadata(configuration.getApplicationId());
        String sessionId = UUID.randomUUID().toString();
        for (VideoCastConsumer consumer : consumers) consumer.onApplicationConnected(application, sessionId, true);
    }

    private void disconnect() {
        if (device == null) {
            return;
        }
        handler.removeCallbacks(tick);
        device = null;
        media = null;
        playbackStatus = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_NONE;
        for (VideoCastConsumer consumer : consumers) consumer.onDisconnected();
    }

    public boolean isConnected() {
        return device != null;
    }

    /**
     * Fixed value in this stub, whereas the library tracks the state of reconnecting after a
     * dropped session.
     */
    public int getReconnectionStatus() {
        return RECONNECTION_STATUS_INACTIVE;
    }

    private void checkConnectivity() throws NoConnectionException {
        if (device == null) {
            throw new NoConnectionException();
        }
    }

    /** The receiver loads the media (next looper turn), reports the result and starts playing. */
    public void loadMedia(final MediaInfo info, final boolean autoPlay, final int startPosition)
            throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        handler.post(() -> {
            if (device == null) {
                return;
            }
            handler.removeCallbacks(tick);
            media = info;
            position = startPosition;
            duration = info.getStreamDuration() > 0 ? info.getStreamDuration()
                    : Long.getLong("cast.receiver.mediaSeconds", 30) * 1000;
            playbackStatus = autoPlay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED;
            idleReason = MediaStatus.IDLE_REASON_NONE;
            activeTrackIds = new long[0];
            for (VideoCastConsumer consumer : consumers) consumer.onMediaLoadResult(CastStatusCodes.SUCCESS);
            for (VideoCastConsumer consumer : consumers) consumer.onRemoteMediaPlayerMetadataUpdated();
            for (VideoCastConsumer consumer : consumers) consumer.onRemoteMediaPlayerStatusUpdated();
            if (autoPlay) {
                // Media loaded without autoPlay never advances here, since this stub lacks the
                // library's play and pause controls.
                handler.postDelayed(tick, TICK_MS);
            }
        });
    }

    private void tick() {
        position = Math.min(position + TICK_MS, duration);
        for (ProgressWatcher watcher : watchers) watcher.setProgress((int) position, (int) duration);
        if (position < duration) {
            handler.postDelayed(tick, TICK_MS);
            return;
        }
        playbackStatus = MediaStatus.PLAYER_STATE_IDLE;
        idleReason = MediaStatus.IDLE_REASON_FINISHED;
        for (VideoCastConsumer consumer : consumers) consumer.onRemoteMediaPlayerStatusUpdated();
    }

    public int getPlaybackStatus() {
        return playbackStatus;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public MediaInfo getRemoteMediaInformation() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return media;
    }

    public boolean isRemoteMediaLoaded() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return media != null && playbackStatus != MediaStatus.PLAYER_STATE_IDLE;
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return position;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        return duration;
    }

    public long[] getActiveTrackIds() {
        return activeTrackIds;
    }

    /** The receiver switches to the given text tracks and reports its new status. */
    public void setActiveTrackIds(long[] trackIds) {
        if (device == null) {
            return;
        }
        activeTrackIds = trackIds;
        for (VideoCastConsumer consumer : consumers) consumer.onRemoteMediaPlayerStatusUpdated();
    }

    /** Opens the configured controller screen. */
    public void onTargetActivityInvoked(Context from) throws TransientNetworkDisconnectionException, NoConnectionException {
        checkConnectivity();
        // The intent carries no extras here, whereas the library adds the current media to it for
        // the controller screen.
        from.startActivity(new Intent(from, configuration.getTargetActivity()));
    }
}
