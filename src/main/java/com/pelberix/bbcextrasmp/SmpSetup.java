/*
 * Drives one full-screen on-demand player and reports resume positions back through an
 * SmpListener. The constructor prepares device info and a media selector client. loadPlayer builds
 * the player through SmpFactory, and loadSmp then attaches five state listeners and starts
 * playback with a request built from the stored video id, title, start offset and optional token.
 * The progress listener keeps the latest position; pause, end, stop and the next-episode action
 * write it under "startTime" into playbackStateChanged and send that object.
 * updateLabelsAndLoadPlayer and closePlayer reuse the player and the factory's static analytics
 * state that loadPlayer creates, so loadPlayer must run first.
 */
package com.pelberix.bbcextrasmp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;

import com.pelberix.bbcextrasmp.factories.MediaSelectorClientFactory;
import com.pelberix.bbcextrasmp.factories.SmpFactory;
import com.pelberix.bbcextrasmp.interfaces.Action;
import com.pelberix.bbcextrasmp.interfaces.SmpListener;
import com.pelberix.bbcextrasmp.mediacontent.CustomMediaContentVpid;
import com.pelberix.bbcextrasmp.mediacontent.CustomMediaContentWithSamlToken;
import com.pelberix.bbcextrasmp.utils.DeviceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.media.model.MediaContentEpisodeTitle;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playback.VodSession;
import uk.co.quarator.smpan.playback.VodSessionProvider;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.ui.SMPTheme;

@SuppressLint("ParcelCreator")
public class SmpSetup extends ResultReceiver {
    private static final String TAG = SmpSetup.class.getSimpleName();
    /**
     * The only key ever put into playbackStateChanged, so listeners receive objects like
     * {"startTime": 42}.
     */
    private static final String KEY_START_TIME = "startTime";

    /**
     * Recreated by every loadSmp, so after a reload the stop check sees no "startTime" and treats
     * the next position as new; between reloads the same object is sent again each time.
     */
    private JSONObject playbackStateChanged;
    /**
     * Latest playback position in seconds from progress events; loadSmp does not reset it, so it
     * keeps the previous value until the reloaded player reports progress.
     */
    private long endedPositionInSeconds;
    private String videoId;
    private String title;
    /**
     * Start offset in seconds, turned into the request's MediaPosition.
     */
    private int seconds;
    /**
     * get() returns null once the context has been collected.
     */
    private WeakReference<Context> contextWeakReference;
    private SmpListener resultListener;
    private SMP smp;
    /**
     * A non-empty value selects token-based content in getMediaContentIdentifier; null or empty
     * selects plain id content.
     */
    private String samlToken;
    /**
     * Tracks the player's Playing state and gates the next-episode action.
     */
    private boolean isPlaying = false;

    /**
     * A non-null listener field means that listener is registered with smp; the add and remove
     * methods keep this pairing.
     */
    private SMPObservable.PlayerState.Ended endedListener;
    private SMPObservable.PlayerState.Paused pausedListener;
    private SMPObservable.PlayerState.Stopped stoppedListener;
    private SMPObservable.ProgressListener progressListener;
    private SMPObservable.PlayerState.Playing playingListener;

    /**
     * Built once in the constructor and shared by every content identifier this object creates.
     */
    private MediaSelectorClient mediaSelectorClient;

    public SmpSetup(Context context) {
        // new Handler() binds to the constructing thread's Looper, so the object must be created
        // on a thread that has one.
        super(new Handler());
        contextWeakReference = new WeakReference<>(context);
        // Runs first because building the client below reads DeviceUtils.isTablet() to pick the
        // media set.
        DeviceUtils.compute(contextWeakReference.get());
        mediaSelectorClient = MediaSelectorClientFactory.getMediaSelectorClient(contextWeakReference.get());
    }

    /**
     * Returns this for chaining; set it before loadPlayer, which hands the listener to the
     * factory, and before any resume point is sent.
     */
    public SmpSetup setResultListener(SmpListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    /**
     * Changes take effect only at the next loadSmp; a null or empty token switches the next
     * request to plain id content.
     */
    public void updatePlaybackInfo(final String videoId, final String title, final int seconds,
            final String samlToken) {
        this.videoId = videoId;
        this.title = title;
        this.seconds = seconds;
        this.samlToken = samlToken;
    }

    public void loadPlayer(JSONObject echoLabels, JSONObject themeLabels) {
        // Every call builds a new player, passes in both panel actions and replaces smp.
        smp = SmpFactory.getSMP(contextWeakReference.get(), echoLabels, themeLabels, resultListener, actionLoadNextEpisode, actionReplayEpisode);
        loadSmp(true);
    }

    /**
     * Writes the labels into the factory's static state before reloading, so the next session's
     * statistics carry them; reuses the current smp.
     */
    public void updateLabelsAndLoadPlayer(JSONObject echoLabels, JSONObject themeLabels) {
        SmpFactory.setEchoLabels(echoLabels);
        SmpFactory.setThemeLabels(themeLabels);
        loadSmp(true);
    }

    /**
     * Listeners are added only where missing, so a replay on the same player does not register
     * them twice.
     */
    private void loadSmp(boolean autoPlay) {
        playbackStateChanged = new JSONObject();
        addPlayerListeners();
        smp.loadFullScreen(createPlayRequest(autoPlay));
    }

    private PlayRequest createPlayRequest(boolean isAutoPlay) {
        // autoPlay is true for the first load and false for a replay; the start position comes
        // from seconds, which a replay sets to 0.
        return PlayRequest
                .create(getMediaContentIdentifier(),
                        MediaMetadata.MediaType.ONDEMAND,
                        MediaMetadata.MediaAvType.VIDEO)
                .with(new MediaContentEpisodeTitle(title))
                .with(MediaPosition.fromSeconds(seconds))
                .with(new SMPTheme(R.style.smp_branding_fullscreen_only))
                .withAutoplay(isAutoPlay)
                .build();
    }

    /**
     * After a stop has removed all five listeners and cleared their fields, the next load
     * registers all five again.
     */
    private void addPlayerListeners() {
        if (progressListener == null) {
            addPlayerProgressListener();
        }
        if (pausedListener == null) {
            addPlayerPausedListener();
        }
        if (stoppedListener == null) {
            addPlayerStoppedListener();
        }
        if (endedListener == null) {
            addPlayerEndedListener();
        }
        if (playingListener == null) {
            addPlayingListener();
        }
    }

    /**
     * Clearing each field lets addPlayerListeners register a fresh listener on the next load.
     */
    private void removePlayerListeners() {
        if (stoppedListener != null) {
            smp.removeStoppingListener(stoppedListener);
            stoppedListener = null;
        }

        if (pausedListener != null) {
            smp.removePausedListener(pausedListener);
            pausedListener = null;
        }

        if (progressListener != null) {
            smp.removeProgressListener(progressListener);
            progressListener = null;
        }

        if (endedListener != null) {
            smp.removeEndedListener(endedListener);
            endedListener = null;
        }

        if (playingListener != null) {
            smp.removePlayingListener(playingListener);
            playingListener = null;
        }
    }

    /**
     * True when no "startTime" has been sent since the last load, or when the position differs
     * from the one sent. Example: a pause at 42 sends 42, so a stop still at 42 returns false and
     * nothing is sent twice. Returns false if reading the stored value throws.
     */
    private boolean isNewResumePoint() {
        try {
            if (!playbackStateChanged.isNull(KEY_START_TIME)) {
                return playbackStateChanged.getLong(KEY_START_TIME) != endedPositionInSeconds;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * If the put throws, nothing is sent and the stored value stays as it was.
     */
    private void sendResumePoint() {
        try {
            playbackStateChanged.put(KEY_START_TIME, endedPositionInSeconds);
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        resultListener.sendResult(playbackStateChanged);
    }

    //
    // Listeners
    //

    private void addPlayerStoppedListener() {
        stoppedListener = new SMPObservable.PlayerState.Stopped() {
            @Override
            public void stopped() {
                // Sends only a position not already sent, then detaches every listener, so this
                // player reports nothing more until the next load.
                if (isNewResumePoint()) {
                    sendResumePoint();
                }
                removePlayerListeners();
            }
        };
        smp.addStoppingListener(stoppedListener);
    }

    private void addPlayerPausedListener() {
        pausedListener = new SMPObservable.PlayerState.Paused() {
            @Override
            public void paused() {
                // Every pause sends, even when the position matches the last one sent.
                sendResumePoint();
            }
        };
        smp.addPausedListener(pausedListener);
    }

    private void addPlayerProgressListener() {
        progressListener = new SMPObservable.ProgressListener() {
            @Override
            public void progress(MediaProgress mediaProgress) {
                // Overwritten on each progress event and read by every later send.
                endedPositionInSeconds = mediaProgress.getPositionInSeconds();
            }
        };
        smp.addProgressListener(progressListener);
    }

    private void addPlayerEndedListener() {
        endedListener = new SMPObservable.PlayerState.Ended() {
            @Override
            public void ended() {
                sendResumePoint();
            }
        };
        smp.addEndedListener(endedListener);
    }

    private void addPlayingListener() {
        playingListener = new SMPObservable.PlayerState.Playing() {
            @Override
            public void playing() {
                isPlaying = true;
            }

            @Override
            public void leavingPlaying() {
                isPlaying = false;
            }
        };
        smp.addPlayingListener(playingListener);
    }

    // Next episode action of the next episode panel
    private Action actionLoadNextEpisode = new Action() {
        @Override
        public void call() {
            // Sends only while playing; a paused player has already sent its position from the
            // pause listener.
            if (isPlaying) {
                sendResumePoint();
            }
        }
    };

    // Replay action of the next episode panel; reloads without autoplay
    private Action actionReplayEpisode = new Action() {
        @Override
        public void call() {
            // Reloading resets the resume state but keeps the current player and its listeners.
            // A replay starts from the beginning, not from the offset the programme was opened at.
            seconds = 0;
            loadSmp(false);
        }
    };

    /**
     * The token path wraps the id in a session provider; otherwise the id alone is used.
     */
    private MediaContentIdentifier getMediaContentIdentifier() {
        if (samlToken != null && samlToken.length() > 0) {
            VodSessionProvider vodSessionProvider = new VodSessionProvider() {
                @Override
                public void requestVodSession(Callback callback) {
                    // samlToken and videoId are read from the fields when the session is
                    // requested, not when the provider is created, so later updates are picked up.
                    callback.result(new VodSession(samlToken, null, videoId));
                }
            };
            return new CustomMediaContentWithSamlToken(
                    videoId,
                    vodSessionProvider,
                    mediaSelectorClient);
        } else {
            return new CustomMediaContentVpid(videoId, mediaSelectorClient);
        }
    }

    public void closePlayer() {
        // Does nothing before loadPlayer has assigned smp.
        if (smp != null) {
            smp.stop();
        }
    }

}
