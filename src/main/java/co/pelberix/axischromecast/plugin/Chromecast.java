/*
 * Cordova entry point that turns web-layer actions into cast work and pushes cast events back.
 * execute dispatches each action; startCasting builds a MediaInfo from a JSON payload and loads it
 * through the VideoCastManager singleton, while isCastPresent and getReceiverData store their
 * callbacks with keep-callback set so later events can reuse them. setProgress, the media-status
 * callback and the metadata callbacks keep mostRecentPosition and streamId current, and
 * saveReceiverData reports both whenever a disconnect or finished playback happens. initialize
 * registers the progress watcher after the superclass has registered the cast consumer, and
 * onDestroy removes it.
 */
package co.pelberix.axischromecast.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastStatusCodes;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.NoConnectionException;
import com.google.android.libraries.cast.companionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.android.libraries.cast.companionlibrary.widgets.ProgressWatcher;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>Cast plugin for Cordova platform</h1>
 * This plugin focuses on discovering chromecast devices, connecting to a cast application in a receiver device,
 * loading media content and reporting playback state back to the web layer.
 * It is built using the CastCompanionLibrary.
 *
 */
public class Chromecast extends CordovaChromeCastStatus implements ProgressWatcher {

    /**
     * Status codes sent to the web layer.
     */
    static final int ACTION_CAST_AVAIL_UNKNOWN = -1;
    static final int ACTION_CAST_AVAIL_AVAILABLE = 1;
    static final int ACTION_CAST_AVAIL_CONNECTED = 2;
    static final int ACTION_CAST_AVAIL_CONNECTING = 3;

    /**
     * Names matched against the action string from the web layer; any other name makes execute
     * return false.
     */
    private static final String ACTION_ECHO = "echo";
    private static final String ACTION_ECHO_ALERT = "echoAlert";
    private static final String ACTION_ECHO_TOAST = "echoToast";
    private static final String ACTION_CAST_STATUS_PRESENT = "isCastPresent";
    private static final String ACTION_CAST_ACTION_START_CASTING = "startCasting";
    private static final String ACTION_CAST_ACTION_GET_RECEIVER_DATA = "getReceiverData";
    private static final String KEY_DAX_ANALYTICS = "DAxAnalytics";
    private static final String KEY_STREAM_ID = "streamId";
    /**
     * Set only by the getReceiverData action; until then saveReceiverData sends nothing.
     */
    private CallbackContext getReceiverDataCallback;
    /**
     * Set by each isCastPresent call, so only the most recent caller receives later connect and
     * disconnect updates.
     */
    private CallbackContext statusChangedCallback;
    /**
     * Playback position in milliseconds, seeded by startCasting and updated by setProgress, reset
     * to 0 when playback finishes.
     */
    private int mostRecentPosition = 0;
    /**
     * Taken from the remote media's custom data by getStreamId; stays at its last value when a
     * later read fails.
     */
    private String streamId;

    private static final String ACTION_DISPLAY_BUTTON = "displayButton";
    private static final String ACTION_HIDE_BUTTON = "hideCastButton";
    /**
     * Static, so getMainActivity returns null until some instance has been initialized and is
     * shared by all instances.
     */
    private static Activity mainActivity;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        mainActivity = cordova.getActivity();
        button = new MassiveMediaRouteButton(mainActivity);
        VideoCastManager.getInstance().addProgressWatcher(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        VideoCastManager.getInstance().removeProgressWatcher(this);
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    @Override
    public void onResume(boolean multitasking) {
        super.onResume(multitasking);
        // Paired with the decrement in onPause; every increment needs a matching decrement.
        VideoCastManager.getInstance().incrementUiCounter();
    }

    @Override
    public void onPause(boolean multitasking) {
        VideoCastManager.getInstance().decrementUiCounter();
        super.onPause(multitasking);
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // The superclass's default result is ignored; dispatch and the return value come from the
        // branches below.
        super.execute(action, args, callbackContext);

        if (ACTION_DISPLAY_BUTTON.equals(action)) {
            // Both values go straight to setPadding, so they are pixels; padding on the wrapper
            // layout is what moves the button away from the top and right edges.
            final int rightPadding = args.getInt(0);
            final int topPadding = args.getInt(1);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    setupChromecastButton(rightPadding, topPadding);
                }
            };
            // View changes must run on the UI thread, so the layout work is posted rather than
            // done on the plugin thread.
            cordova.getActivity().runOnUiThread(runnable);
        } else if ((action.equals(ACTION_HIDE_BUTTON))) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // INVISIBLE keeps the button's space in the layout; no result is sent to this
                    // callback.
                    button.setVisibility(View.INVISIBLE);
                }
            });

        } else if (ACTION_ECHO.equals(action)) {
            String message = args.getString(0);
            message = "echo: " + message;
            callbackContext.success(message);
        } else if (ACTION_ECHO_ALERT.equals(action)) {
            String message = args.getString(0);
            String out = "echoAlert: " + message;
            // Success is sent right away, without waiting for the dialog's OK button; the callback
            // is kept for the OK button's result.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    echoAlert(ACTION_ECHO_ALERT, message, callbackContext);
                }
            });
            PluginResult pr = new PluginResult(PluginResult.Status.OK, out);
            pr.setKeepCallback(true); // Keep callback
            callbackContext.sendPluginResult(pr);
        } else if (ACTION_ECHO_TOAST.equals(action)) {
            String message = args.getString(0);
            String out = "echoToast: " + message;
            echoToast(message);
            callbackContext.success(out);
        } else if (ACTION_CAST_STATUS_PRESENT.equals(action)) {
            // getCastStatus is read on the UI thread; the callback is stored right after posting,
            // so later events reuse it.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int status = getCastStatus();
                    PluginResult pr = new PluginResult(PluginResult.Status.OK, status);
                    pr.setKeepCallback(true); // Keep callback
                    callbackContext.sendPluginResult(pr);
                }
            });
            statusChangedCallback = callbackContext;
        } else if (ACTION_CAST_ACTION_START_CASTING.equals(action)) {
            // Only the first payload string is played; any others in the array are ignored.
            JSONArray payloads = args.getJSONArray(0);
            // The web layer sends seconds; for example 90 becomes 90000 ms, the unit loadMedia and
            // mostRecentPosition use.
            int resumePosition = args.getInt(1) * 1000;
            String payload = payloads.getString(0);
            boolean hasError = false;
            try {
                play(payload, resumePosition);
                // Updated only after play returns without throwing, so a failed load keeps the
                // previous position.
                mostRecentPosition = resumePosition;
            } catch (Exception e) {
                hasError = true;
                e.printStackTrace();
            }

            if (!hasError) {
                PluginResult pr = new PluginResult(PluginResult.Status.OK, true);
                pr.setKeepCallback(true); // Keep callback
                callbackContext.sendPluginResult(pr);
            } else {
                // On any failure, from bad JSON or no connection, no result is sent on this
                // callback and false is returned.
                return false;
            }
        } else if (ACTION_CAST_ACTION_GET_RECEIVER_DATA.equals(action)) {
            // The callback is stored first because saveReceiverData does nothing without it; data
            // is sent now and again after each later disconnect or finished playback.
            getReceiverDataCallback = callbackContext;
            saveReceiverData();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Needs keys metaData (with type and title), mediaId, contentType and customData; images is
     * optional, and a missing required key throws JSONException out to execute.
     */
    private void play(String payload, int startPosition) throws JSONException, TransientNetworkDisconnectionException, NoConnectionException {
        JSONObject jsonObject = new JSONObject(payload);
        JSONObject metas = jsonObject.getJSONObject("metaData");
        MediaMetadata mediaMetadata = new MediaMetadata(metas.getInt("type"));
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, metas.getString("title"));
        //noinspection ForLoopReplaceableByForEach
        if (jsonObject.has("images")) {
            JSONArray imagesArray = jsonObject.getJSONArray("images");
            for (int i = 0; i < imagesArray.length(); i++) {
                // Each images entry is a URL string, added in array order.
                mediaMetadata.addImage(new WebImage(Uri.parse(imagesArray.getString(i))));
            }
        }
        MediaInfo mediaInfo = new MediaInfo.Builder(jsonObject.getString("mediaId"))
                .setContentType(jsonObject.getString("contentType"))
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(mediaMetadata)
                .setCustomData(jsonObject.getJSONObject("customData"))
                .build();

        // Autoplay is on and the start position is in milliseconds; connection errors propagate to
        // the caller.
        VideoCastManager.getInstance().loadMedia(mediaInfo, true, startPosition);

    }

    /**
     * Sends receiver data on the stored callback, with keep-callback set so it can be sent again;
     * it does nothing when no callback is stored or building the data failed.
     */
    private void saveReceiverData() {
        if (getReceiverDataCallback != null) {
            JSONObject jsonObject = getReceiverData();
            if (jsonObject != null) {
                PluginResult pr = new PluginResult(PluginResult.Status.OK, jsonObject);
                pr.setKeepCallback(true); // Keep callback
                getReceiverDataCallback.sendPluginResult(pr);
            }
        }
    }

    private JSONObject getReceiverData() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Integer division drops the millisecond part before the cast, so 65432 ms is reported
            // as 65.0.
            jsonObject.put("LastResumePosition", (float) (mostRecentPosition / 1000));
            // The stream id key is omitted while no id has been read, so receivers of this object
            // must treat it as optional.
            if (!TextUtils.isEmpty(streamId)) {
                jsonObject.put("LastReceiverStreamID", streamId);
            }
        } catch (JSONException e) {
            // A null result makes saveReceiverData skip sending.
            jsonObject = null;
        }

        return jsonObject;
    }

    /**
     * Show alert dialog with ok button
     *
     * @param title           alert title
     * @param message         message to be shown
     * @param callbackContext cordova context callback
     */
    private void echoAlert(String title, String message, final CallbackContext callbackContext) {
        // create and show a dialog as per the first parameter of alert
        new AlertDialog.Builder(cordova.getActivity())
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    // The dialog is not cancelable, so this button is the only way to dismiss it
                    // and send the result 0; keep-callback is not set on it.
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 0));
                    }
                }).create().show();
    }

    /**
     * Show toast message on screen
     *
     * @param message text to be displayed in toast
     */
    private void echoToast(String message) {
        // Short duration; the result is sent by execute right after the toast is shown.
        Toast toast = Toast.makeText(cordova.getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Register cast button to the context for the content to be cast depending on media type.
     *
     * @param button MediaRouteButton to be registered to activity.
     */
    public static void registerMediaRouteButton(MediaRouteButton button) {
        // A null button is ignored; otherwise the singleton manager links the button to cast route
        // selection.
        if (button != null)
            VideoCastManager.getInstance().addMediaRouterButton(button);
    }

    /**
     * Adds cast button view to the current displayed context.
     */
    private void setupChromecastButton(int rightPadding, int topPadding) {
        // Once attached, the button is only made visible again and its parent's padding updated,
        // so it is never added or registered twice.
        if (button.getParent() != null){
            button.setVisibility(View.VISIBLE);
            if (button.getParent() instanceof RelativeLayout) {
                RelativeLayout parent = (RelativeLayout) button.getParent();
                parent.setPadding(0, topPadding, rightPadding, 0);
            }
        }
        else {
            // The full-screen wrapper places the button at the top end, with padding setting its
            // distance from those edges, and it is laid over the activity's content.
            RelativeLayout layout = new RelativeLayout(cordova.getActivity());
            layout.setGravity(Gravity.TOP | Gravity.END);
            layout.addView(button);
            LinearLayout.LayoutParams relLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            layout.setPadding(0, topPadding, rightPadding, 0);
            cordova.getActivity().addContentView(layout, relLayout);
            // Registration happens only here, on first attach.
            registerMediaRouteButton(button);
        }
    }

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
        super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
        // Pushes CONNECTED (2) on the stored status callback, if one was given by isCastPresent.
        PluginResult pr = new PluginResult(PluginResult.Status.OK, ACTION_CAST_AVAIL_CONNECTED);
        pr.setKeepCallback(true); // Keep callback
        if (statusChangedCallback != null) {
            statusChangedCallback.sendPluginResult(pr);
        }
    }

    @Override
    public void onDisconnected() {
        // Receiver data is sent before the status so the web layer gets the last position and
        // stream id of the ended session.
        saveReceiverData();
        // CONNECTING is never reported from here.
        PluginResult pr = new PluginResult(PluginResult.Status.OK, isAnyRouteAvailable() ? ACTION_CAST_AVAIL_AVAILABLE : ACTION_CAST_AVAIL_UNKNOWN);
        pr.setKeepCallback(true); // Keep callback
        if (statusChangedCallback != null) {
            statusChangedCallback.sendPluginResult(pr);
        }
    }

    @Override
    public void onRemoteMediaPlayerStatusUpdated() {
        VideoCastManager videoCastManager = VideoCastManager.getInstance();
        final int playbackStatus = videoCastManager.getPlaybackStatus();
        // Only an idle player whose idle reason is FINISHED resets the position; pauses or other
        // idle reasons keep it for resuming.
        if (playbackStatus == MediaStatus.PLAYER_STATE_IDLE) {
            final int idleReason = videoCastManager.getIdleReason();
            if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                // video is finished playing, so remove it from the persistent data
                mostRecentPosition = 0;
                saveReceiverData();
            }
        }
    }

    @Override
    public void setProgress(int position, int duration) {
        // Stored in the unit getReceiverData divides by 1000; duration is not used.
        mostRecentPosition = position;
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
        // Refreshes streamId whenever the remote media's metadata changes.
        getStreamId();
    }

    @Override
    public void onMediaLoadResult(int statusCode) {
        // The superclass passes control to the target activity on a successful load.
        super.onMediaLoadResult(statusCode);
        // Only a successful load reads the stream id.
        if (statusCode == CastStatusCodes.SUCCESS) {
            getStreamId();
        }
    }

    /**
     * Returns null when the manager has no connection or the connection is interrupted; the error
     * is only logged.
     */
    private MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = null;
        try {
            mediaInfo = VideoCastManager.getInstance().getRemoteMediaInformation();
        } catch (TransientNetworkDisconnectionException | NoConnectionException e) {
            e.printStackTrace();
        }

        return mediaInfo;
    }

    /**
     * Reads customData.DAxAnalytics.streamId, for example {"DAxAnalytics":{"streamId":"s1"}} gives
     * "s1"; missing custom data or keys leave streamId unchanged.
     */
    private void getStreamId() {
        MediaInfo mediaInfo = getMediaInfo();
        if (mediaInfo != null) {
            JSONObject jsonObject = mediaInfo.getCustomData();

            if (jsonObject != null) {
                try {
                    jsonObject = jsonObject.getJSONObject(KEY_DAX_ANALYTICS);
                    streamId = jsonObject.getString(KEY_STREAM_ID);
                } catch (JSONException e) {
                    // ignoring
                }
            }
        }
    }
}
