/*
 * Base Cordova plugin that sets up the VideoCastManager singleton and handles cast availability in
 * the UI. initialize configures the manager with the app id from the "cast_app_id" string resource
 * and registers this object as a cast consumer; most consumer callbacks are empty hooks that the
 * subclass overrides. Availability changes show or hide the cast button and may schedule the
 * introductory overlay: showOverlay starts a five-second delay, and introOverlayRunnable then
 * checks once a second until the button has a screen position before building the overlay. A
 * non-null handler marks the overlay as already scheduled, and onDestroy cancels any pending run.
 */
package co.pelberix.axischromecast.plugin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v7.media.MediaRouter;
import android.text.TextUtils;
import android.view.View;

import co.pelberix.axischromecast.cast.ExpandedControllerActivity;
import co.pelberix.axischromecast.cast.IntroductoryOverlay;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.TextTrackStyle;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.libraries.cast.companionlibrary.cast.CastConfiguration;
import com.google.android.libraries.cast.companionlibrary.cast.CastMediaRouterCallback;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.callbacks.VideoCastConsumer;

import java.util.List;
import java.util.Locale;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

/**
 * <h1>Plugin containing status UI stuff</h1>
 * This plugin focuses just on displaying UI such as chromecast intro overlay
 *
 */

class CordovaChromeCastStatus extends CordovaPlugin implements VideoCastConsumer {

    /**
     * Public so the subclass can replace it; every visibility change and the overlay anchor go
     * through this field.
     */
    public MassiveMediaRouteButton button;
    /**
     * Media Router global callback
     */
    private CastMediaRouterCallback routeListener;
    /**
     * Checks if chromecast available
     */
    private boolean castPresent = false;
    /**
     * Assigned only by showOverlayWithDelay and never cleared, so its being non-null stops
     * showOverlay from scheduling again.
     */
    private Handler handler;
    /**
     * Holds the overlay while shown; cleared by its dismiss listener.
     */
    private IntroductoryOverlay overlay;
    private static final long DELAY_OVERLAY_DISPLAY_PRIMARY = 5 * 1000L; // milliseconds
    private static final long DELAY_OVERLAY_DISPLAY_SECONDARY = 1 * 1000L; // milliseconds

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);

        Activity activity = cordova.getActivity();
        // The app id is read from a string resource looked up by name at runtime, and the expanded
        // controller activity is the one opened when media loads.
        VideoCastManager.initialize(activity, new CastConfiguration.Builder(activity.getString(
                activity.getResources().getIdentifier("cast_app_id", "string", activity.getPackageName())))
                .setTargetActivity(ExpandedControllerActivity.class)
                .setMediaRouteDialogFactory(new MassiveMediaRouteDialogFactory())
                .build());
        button = new MassiveMediaRouteButton(cordova.getActivity());
        // Initialize MediaRoute listener at global context level
        routeListener = new CastMediaRouterCallback(VideoCastManager.getInstance());
        VideoCastManager.getInstance().addVideoCastConsumer(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing pending runs stops the overlay runnable from touching the button after the
        // plugin is destroyed.
        VideoCastManager.getInstance().removeVideoCastConsumer(this);
        if (handler != null) {
            handler.removeCallbacks(introOverlayRunnable);
        }
    }

    /**
     * @return Cast button status
     */
    int getCastStatus() {
        // Checks run in order: CONNECTED, then CONNECTING while a reconnection is in progress,
        // then AVAILABLE if a route matches, otherwise UNKNOWN (-1); for example an empty app id
        // skips every check and returns -1.
        int result = Chromecast.ACTION_CAST_AVAIL_UNKNOWN;
        Activity context = cordova.getActivity();
        String castAppId = context.getString(context.getResources().getIdentifier("cast_app_id", "string", context.getPackageName()));
        // if app id is not available we don't need to proceed further
        if (!TextUtils.isEmpty(castAppId)) {
            VideoCastManager manager = VideoCastManager.getInstance();
            if (manager.isConnected()) {
                result = Chromecast.ACTION_CAST_AVAIL_CONNECTED;
            } else if (manager.getReconnectionStatus() == VideoCastManager.RECONNECTION_STATUS_IN_PROGRESS) {
                result = Chromecast.ACTION_CAST_AVAIL_CONNECTING;
            } else {
                if (isAnyRouteAvailable())
                    result = Chromecast.ACTION_CAST_AVAIL_AVAILABLE;
            }
        }
        return result;
    }

    /**
     * Checks if any cast route available
     */
    boolean isAnyRouteAvailable() {
        // The flags ignore the device's own default route and require a route matching the
        // manager's selector, so only real cast receivers count.
        MediaRouter mediaRouter = MediaRouter.getInstance(cordova.getActivity());
        //noinspection WrongConstant
        return mediaRouter.isRouteAvailable(VideoCastManager.getInstance().getMediaRouteSelector(),
                MediaRouter.AVAILABILITY_FLAG_IGNORE_DEFAULT_ROUTE | MediaRouter.AVAILABILITY_FLAG_REQUIRE_MATCH);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void showOverlay() {
        // Any overlay on screen is removed before a new one can be scheduled.
        if (overlay != null) {
            overlay.remove();
        }

        // Scheduled only once per instance, and only while cast is present.
        if (handler == null && castPresent) {
            showOverlayWithDelay(DELAY_OVERLAY_DISPLAY_PRIMARY);
        }
    }

    @Override
    public void onCastAvailabilityChanged(boolean castPresent) {
        // Stored before showOverlay reads it, so the overlay is scheduled only when cast becomes
        // present.
        this.castPresent = castPresent;

        if (button != null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            button.setVisibility(castPresent ? View.VISIBLE : View.INVISIBLE);
        }
        showOverlay();

    }

    @Override
    public void onApplicationConnected(ApplicationMetadata applicationMetadata, String sessionId, boolean wasLaunched) {

    }

    @Override
    public void onApplicationConnectionFailed(int errorCode) {

    }

    @Override
    public void onApplicationStopFailed(int errorCode) {

    }

    @Override
    public void onApplicationStatusChanged(String appStatus) {

    }

    @Override
    public void onVolumeChanged(double value, boolean isMute) {

    }

    @Override
    public void onApplicationDisconnected(int errorCode) {

    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {

    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {

    }

    @Override
    public void onNamespaceRemoved() {

    }

    @Override
    public void onDataMessageSendFailed(int errorCode) {

    }

    @Override
    public void onDataMessageReceived(String message) {

    }

    @Override
    public void onTextTrackStyleChanged(TextTrackStyle textTrackStyle) {

    }

    @Override
    public void onTextTrackEnabledChanged(boolean isEnabled) {

    }

    @Override
    public void onTextTrackLocaleChanged(Locale locale) {

    }

    @Override
    public void onMediaLoadResult(int status) {

        // On success the cordova activity is passed to the manager as the target activity;
        // failures are only logged.
        if (status == CastStatusCodes.SUCCESS) {
            try {
                VideoCastManager.getInstance().onTargetActivityInvoked(cordova.getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onMediaQueueUpdated(List<MediaQueueItem> queueItems, MediaQueueItem mediaQueueItem, int repeatMode, boolean shuffle) {

    }

    @Override
    public void onRemoteMediaPreloadStatusUpdated(MediaQueueItem mediaQueueItem) {

    }

    @Override
    public void onUpcomingPlayClicked(View view, MediaQueueItem mediaQueueItem) {

    }

    @Override
    public void onUpcomingStopClicked(View view, MediaQueueItem mediaQueueItem) {

    }

    @Override
    public void onMediaQueueOperationResult(int operationId, int statusCode) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDisconnectionReason(int reason) {

    }

    /**
     * Notification for connection failures
     *
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onFailed(int resourceId, int statusCode) {

    }

    @Override
    public void onConnectivityRecovered() {

    }

    // ------------ Media Router callback -----------------

    @Override
    public void onCastDeviceDetected(MediaRouter.RouteInfo routeInfo) {
        // Shows the button on detection without updating castPresent.
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUiVisibilityChanged(boolean visible) {

    }

    @Override
    public void onReconnectionStatusChanged(int status) {

    }

    /**
     * Notification for user selected cast device
     *
     * @param castDevice CastDevice instance selected
     * @param routeInfo
     */
    @Override
    public void onDeviceSelected(CastDevice castDevice, MediaRouter.RouteInfo routeInfo) {

    }

    @Override
    public void onRouteRemoved(MediaRouter.RouteInfo routeInfo) {

    }

    /**
     * Displays chromecast overlay intro with given delay
     *
     * @param delay delay time in milliseconds
     */
    private void showOverlayWithDelay(long delay) {
        // A new handler is created for each scheduling, and the post itself runs on the UI thread;
        // each retry replaces the handler, and onDestroy cancels through the newest one, which
        // holds the pending run.
        handler = new Handler();
        //noinspection ConstantConditions
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(introOverlayRunnable, delay);
            }
        });
    }

    private final Runnable introOverlayRunnable = new Runnable() {
        @Override
        @SuppressWarnings("ConstantConditions")
        public void run() {
            // Re-check if cast button exist in view
            int[] location = new int[2];
            // The screen location tells whether the button is on screen yet; the overlay is
            // anchored to it.
            button.getLocationOnScreen(location);
            // Zero coordinates on both axes count as not yet laid out. The runnable then
            // reschedules itself every second with no retry limit.
            if (location[0] != 0 || location[1] != 0) {
                // Create overlay instance
                Activity context = cordova.getActivity();
                IntroductoryOverlay.Builder builder = new IntroductoryOverlay.Builder(context);

                Resources resources = context.getResources();
                String packageName = context.getPackageName();
                // Text and ring colour are passed as resource ids looked up by name in the app's
                // package.
                builder.setTitleText(resources.getIdentifier("intro_overlay_text", "string", packageName));
                builder.setRingColor(resources.getIdentifier("cast_btn_ring_color", "color", packageName));
                builder.setMediaRouteButton(button);
                builder.setSingleTime();
                builder.setOnDismissed(new IntroductoryOverlay.OnOverlayDismissedListener() {
                    @Override
                    public void onOverlayDismissed() {
                        // Clearing the field stops showOverlay from removing an overlay that is
                        // already gone.
                        overlay = null;
                    }
                });
                overlay = builder.build();
                overlay.show();
            } else {
                // try showing overlay again after sometime
                showOverlayWithDelay(DELAY_OVERLAY_DISPLAY_SECONDARY);
            }
        }
    };
}
