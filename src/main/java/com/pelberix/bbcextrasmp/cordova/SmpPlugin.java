package com.pelberix.bbcextrasmp.cordova;

import com.pelberix.bbcextrasmp.SmpSetup;
import com.pelberix.bbcextrasmp.factories.EchoClientFactory;
import com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory;
import com.pelberix.bbcextrasmp.utils.ContinuousPlayInfoProvider;
import com.pelberix.bbcextrasmp.utils.NextEpisodeJsonParser;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>Video player plugin for Cordova platform</h1>
 * Plays a programme full screen in the SMP player, sends resume points and the next-episode
 * panel's choices back to the web layer.
 */
public class SmpPlugin extends CordovaPlugin {

    // args: reportingProfile, appEnvironment[, mediaSelectorBaseUrl, mediaSelectorSecureBaseUrl]
    private static final String ACTION_CONFIGURE = "configure";
    // args: videoId, title, seconds, samlToken (or null), echoLabels, themeLabels
    private static final String ACTION_LOAD_PLAYER = "loadPlayer";
    // same args as loadPlayer; reuses the player loadPlayer built
    private static final String ACTION_LOAD_NEXT_EPISODE = "loadNextEpisode";
    // args: {"nextVideo": {...}, "timeToEnd": seconds}
    private static final String ACTION_SET_CONTINUOUS_PLAY_INFO = "setContinuousPlayInfo";
    private static final String ACTION_CLOSE_PLAYER = "closePlayer";

    private SmpSetup smpSetup;
    private CdvSmpListenerImpl smpListener;

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (ACTION_CONFIGURE.equals(action)) {
            EchoClientFactory.configAnalytics(args.getString(0), args.getString(1));
            if (!args.isNull(2)) {
                MediaSelectorClientFactory.configMediaSelectorClient(args.getString(2), args.getString(3));
            }
            callbackContext.success();
        } else if (ACTION_LOAD_PLAYER.equals(action) || ACTION_LOAD_NEXT_EPISODE.equals(action)) {
            // The next episode reuses the player; without one it is loaded as a first programme.
            final boolean nextEpisode = ACTION_LOAD_NEXT_EPISODE.equals(action) && smpSetup != null;
            final String videoId = args.getString(0);
            final String title = args.getString(1);
            final int seconds = args.getInt(2);
            final String samlToken = args.isNull(3) ? null : args.getString(3);
            final JSONObject echoLabels = args.getJSONObject(4);
            final JSONObject themeLabels = args.getJSONObject(5);
            // SmpSetup needs a Looper thread, and the player is built on the UI thread.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!nextEpisode) {
                        smpSetup = new SmpSetup(cordova.getActivity());
                        smpListener = new CdvSmpListenerImpl();
                        smpSetup.setResultListener(smpListener);
                    }
                    // Results of this programme go to this call's callback.
                    smpListener.setCallbackContext(callbackContext);
                    smpSetup.updatePlaybackInfo(videoId, title, seconds, samlToken);
                    if (nextEpisode) {
                        smpSetup.updateLabelsAndLoadPlayer(echoLabels, themeLabels);
                    } else {
                        smpSetup.loadPlayer(echoLabels, themeLabels);
                    }
                }
            });
            PluginResult pr = new PluginResult(PluginResult.Status.NO_RESULT);
            pr.setKeepCallback(true); // Keep callback
            callbackContext.sendPluginResult(pr);
        } else if (ACTION_SET_CONTINUOUS_PLAY_INFO.equals(action)) {
            ContinuousPlayInfoProvider.getInstance().setContinuousPlayInfo(
                    NextEpisodeJsonParser.getContinuousPlayInfoFromJSON(args.getJSONObject(0)));
            callbackContext.success();
        } else if (ACTION_CLOSE_PLAYER.equals(action)) {
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (smpSetup != null) {
                        smpSetup.closePlayer();
                    }
                }
            });
            callbackContext.success();
        } else {
            return false;
        }
        return true;
    }
}
