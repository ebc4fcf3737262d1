/*
 * Shows a next-episode panel over the player's controls container near the end of playback, fills
 * it from the shared continuous-play info, and runs a countdown with cancel, close and tap-to-play
 * actions. attachPlugin registers a playing listener. The first playing event resets the close and
 * cancel flags and registers progress and ended listeners, which show, update or remove the panel
 * as the remaining time crosses timeToDisplayNextEpisodePanel. When playback ends, the ended
 * listener replays the episode after a cancel, reports play-next if the panel is showing, or
 * otherwise stops the player. Chrome events keep the panel visible while the other controls are
 * hidden, and on non-tablet devices system UI and orientation listeners realign the panel around
 * the soft menu; detachPlugin clears the shared info, removes every listener and detaches the
 * panel.
 */
package com.pelberix.bbcextrasmp.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelberix.bbcextrasmp.R;
import com.pelberix.bbcextrasmp.interfaces.Action;
import com.pelberix.bbcextrasmp.interfaces.SmpListener;
import com.pelberix.bbcextrasmp.model.ContinuousPlayInfo;
import com.pelberix.bbcextrasmp.model.NextEpisode;
import com.pelberix.bbcextrasmp.utils.ContinuousPlayInfoProvider;
import com.pelberix.bbcextrasmp.utils.DeviceUtils;
import com.pelberix.bbcextrasmp.utils.TextUtil;
import com.pelberix.bbcextrasmp.utils.VolleySingleton;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.ui.playoutwindow.AndroidSMPChromeScene;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;
import uk.co.quarator.smpan.ui.systemui.SMPChrome;
import uk.co.quarator.smpan.ui.systemui.SMPChromeObservable;
import uk.co.quarator.smpan.ui.topbar.TopBar;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControls;

/**
 * Plugin that shows the next episode panel on top of the player controls layer when the remaining
 * playback time drops to the configured display time (15 secs by default).
 */
public class NextEpisodePanelPlugin implements PlayoutWindow.Plugin {

    private static final String TAG = NextEpisodePanelPlugin.class.getSimpleName();

    /**
     * Used only until updateNextEpisode replaces it with the value from ContinuousPlayInfo.
     */
    private static final int DEFAULT_TIME_TO_DISPLAY_NEXT_EPISODE_PANEL_IN_SECS = 15;

    private final SMPObservable smpObservable;
    private final SMPCommandable smpCommandable;
    private final SMPChrome smpChrome;
    private final SMPChromeObservable smpChromeObservable;

    private final SmpListener resultListener;
    private final Action actionLoadNextEpisode;
    private final Action actionReplayEpisode;

    /**
     * The context is held through a weak reference and read with context.get() at each use instead
     * of being kept strongly.
     */
    private final WeakReference<Context> context;
    private RoundedEdgeProgressBar countDownTimer;
    private NetworkImageView imageViewThumbnail;
    private TextView textViewName;
    private TextView textViewDuration;
    private TextView textViewParentalGuidelines;
    private TextView textViewSubtitles;
    private TextView textViewResolution;
    private TextView textViewDescription;
    private TextView textViewTitle;
    private NextEpisode nextEpisode;
    /**
     * Seconds before the end at which the panel appears; it is also the denominator of the
     * countdown fraction in updateCountDownTimer.
     */
    private int timeToDisplayNextEpisodePanel = DEFAULT_TIME_TO_DISPLAY_NEXT_EPISODE_PANEL_IN_SECS;
    private SMPChromeObservable.ChromeEventListener chromeEventListener;
    private SMPObservable.ProgressListener progressListener;
    private SMPObservable.PlayerState.Playing playingListener;
    private SMPObservable.PlayerState.Ended endedListener;

    /**
     * True from layer.addView in showNextEpisodePanelWithAnimation until removeNextEpisodePanel
     * runs; it gates countdown updates, the repositioning listeners and the choice made by the
     * ended listener.
     */
    private boolean isShowingNextEpisodePanel = false;
    /**
     * Params passed to layer.addView for the panel; because the panel's own params object is later
     * edited in place, orientation changes made to it carry over to the next time the panel is
     * shown.
     */
    private RelativeLayout.LayoutParams cpLayoutParams;
    private View nextEpisodePanel;
    private RelativeLayout layer;
    private OrientationEventListener orientationEventListener;
    private View.OnSystemUiVisibilityChangeListener onSystemUiVisibilityChangeListener;
    /**
     * Holds the last reading of exactly 90 or 270; it stays 0 until such a reading arrives.
     */
    private int deviceOrientation = 0;
    private TopBar topBar;
    private TransportControls transportControls;
    private View timerContainer;
    private View.OnClickListener startNextEpisodeClickListener;
    /**
     * Both JSON results are built once in initPlaybackResults and sent to resultListener unchanged
     * each time.
     */
    private JSONObject resultCancel;
    private JSONObject resultPlayNext;

    /**
     * Set by the cancel icon; it keeps the timer hidden and the title as "next episode" on later
     * shows, and makes the ended listener replay instead of playing next.
     */
    private boolean cancelWasPressed = false;
    /**
     * Set when playback ends after a cancel, so a later tap on the close icon stops the player.
     */
    private boolean cancelWasPressedAndPlaybackEnded = false;
    /**
     * Stops the progress listener from showing the panel again until progress leaves the display
     * window or a new playback starts.
     */
    private boolean closeWasPressed = false;
    /**
     * Makes onPlaybackStarted run once per playback cycle; it is reset when the listeners are
     * removed.
     */
    private boolean playbackStarted = false;
    /**
     * Derived from SYSTEM_UI_FLAG_FULLSCREEN in the system UI listener and read by
     * adjustNextEpisodePanelPosition.
     */
    private boolean isSoftMenuVisible = true;

    private View decorView;
    private AndroidSMPChromeScene androidSMPChromeScene;

    public NextEpisodePanelPlugin(PlayoutWindow.ViewLayers viewLayers, SMPObservable smpObservable, SMPCommandable smpCommandable, SMPChrome smpChrome, SMPChromeObservable smpChromeObservable,
                                  SmpListener resultListener, Action actionLoadNextEpisode, Action actionReplayEpisode) {

        // The top layer's context is cast to Activity to reach the window, so a view whose context
        // is not an Activity makes this cast throw ClassCastException.
        context = new WeakReference<>(viewLayers.top().getContext());
        decorView = ((Activity) context.get()).getWindow().getDecorView();

        // Must run after decorView is set, since every lookup goes through it.
        readViewsFromXml();

        this.smpObservable = smpObservable;
        this.smpCommandable = smpCommandable;
        this.smpChrome = smpChrome;
        this.smpChromeObservable = smpChromeObservable;
        this.resultListener = resultListener;
        this.actionLoadNextEpisode = actionLoadNextEpisode;
        this.actionReplayEpisode = actionReplayEpisode;

        initPlaybackResults();

        // The listeners below are only created here; attachPlugin is what registers them with the
        // player and chrome.
        setUpNextEpisodePanel();
        setCpLayoutParams();
        setUpPlayingListener();
        setUpChromeEventListener();

        // The system UI and orientation listeners exist only on non-tablets, and attach and detach
        // check the same condition, so they are never touched on tablets.
        if (!DeviceUtils.isTablet())
            setUpListenersForAdjustingPanelWithSoftMenu();
    }

    private void readViewsFromXml() {
        // Views are looked up across the whole window, so these IDs must be in the activity
        // layout; layer is the container the panel is added to.
        layer = (RelativeLayout) decorView.findViewById(R.id.controls_container);
        androidSMPChromeScene = (AndroidSMPChromeScene) decorView.findViewById(R.id.playout_overlay);
        topBar = (TopBar) decorView.findViewById(R.id.top_bar);
        transportControls = (TransportControls) decorView.findViewById(R.id.transport_controls);
    }

    /**
     * Applies to every child of layer, including the panel when attached; hidden() sets the panel
     * back to visible afterwards.
     */
    private void setControlsVisibility(int visibility) {
        for (int i = 0; i < layer.getChildCount(); i++) {
            layer.getChildAt(i).setVisibility(visibility);
        }
    }

    private void setCpLayoutParams() {
        cpLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Default position: flush with the parent's end and bottom-aligned with the
        // hide-transport-panel button.
        cpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        cpLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.hide_transport_panel_button);
    }

    private void adjustNextEpisodePanelPosition() {
        if (isSoftMenuVisible)
            adjustPanelPositionForSoftMenuVisible();
        else
            adjustPanelPositionForSoftMenuHidden();
    }

    /**
     * Only 90 and 270 change anything: at 90 the panel aligns its end with the transport controls
     * instead of the parent; at 270 it is aligned to the parent end.
     */
    private void adjustPanelPositionForSoftMenuVisible() {
        switch (deviceOrientation) {
            case 90: {
                // This is the same object passed to addView (cpLayoutParams), so the edited rule
                // remains for later shows.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextEpisodePanel.getLayoutParams();
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
                layoutParams.addRule(RelativeLayout.ALIGN_END, R.id.transport_controls);
                nextEpisodePanel.setLayoutParams(layoutParams);
                break;
            }
            case 270: {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextEpisodePanel.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                nextEpisodePanel.setLayoutParams(layoutParams);
                break;
            }
            default:
                break;
        }
    }

    private void adjustPanelPositionForSoftMenuHidden() {
        // Clears the chrome scene's left and right padding while keeping top and bottom.
        androidSMPChromeScene.setPadding(0, androidSMPChromeScene.getPaddingTop(), 0, androidSMPChromeScene.getPaddingBottom());
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextEpisodePanel.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        nextEpisodePanel.setLayoutParams(layoutParams);
    }

    private void adjustControls() {
        adjustControlView(topBar);
        adjustControlView(transportControls);
    }

    /**
     * Pins the view to the start and sets its width to decor width minus soft menu size; for
     * example, 1920 minus 144 gives 1776.
     */
    private void adjustControlView(View view) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.width = decorView.getWidth() - DeviceUtils.getSoftMenuSize(context.get());
        view.setLayoutParams(layoutParams);
    }

    /**
     * Only exact readings of 90 and 270 are stored; other values such as 89, 180 or
     * ORIENTATION_UNKNOWN keep the previous value.
     */
    private void updateDeviceOrientation(int deviceOrientation) {
        switch (deviceOrientation) {
            case 90:
                this.deviceOrientation = 90;
                break;
            case 270:
                this.deviceOrientation = 270;
                break;
            default:
                break;
        }
    }

    private void setUpNextEpisodePanel() {
        LayoutInflater layoutInflater = LayoutInflater.from(context.get());
        // Inflated with no parent, so its layout params come from cpLayoutParams when it is added
        // to layer.
        nextEpisodePanel = layoutInflater.inflate(R.layout.next_episode_panel, null, false);
        nextEpisodePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consume clicks so they don't reach the views underneath the panel
            }
        });

        textViewTitle = (TextView) nextEpisodePanel.findViewById(R.id.next_episode_panel_title);

        ImageView iconClose = (ImageView) nextEpisodePanel.findViewById(R.id.next_episode_panel_close_icon);
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close flag keeps the progress listener from bringing the panel back in the
                // same display window.
                closeWasPressed = true;
                removeNextEpisodePanelWithAnimation();
                // If playback already ended after a cancel and the replay action was called,
                // closing the panel also stops the player.
                if (cancelWasPressedAndPlaybackEnded)
                    closePlayer();
            }
        });

        timerContainer = nextEpisodePanel.findViewById(R.id.next_episode_panel_timer_container);
        countDownTimer = (RoundedEdgeProgressBar) nextEpisodePanel.findViewById(R.id.next_episode_panel_timer);

        View cancelIcon = nextEpisodePanel.findViewById(R.id.next_episode_panel_cancel);
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the panel on screen; it only fades out the timer, switches the
                // title and reports the cancel result.
                cancelWasPressed = true;
                hideTimerContainerWithAnimation();
                textViewTitle.setText(context.get().getResources().getString(R.string.next_episode));
                resultListener.sendResult(resultCancel);
            }
        });

        // Shared by the thumbnail and metadata containers. Removing the listeners and resetting
        // playbackStarted lets the next episode's first playing event register them again.
        startNextEpisodeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionLoadNextEpisode.call();
                removePlayerListenersAndResetPlaybackStarted();
                sendResultPlayNextAndHidePanel();
            }
        };

        View thumbnailContainer = nextEpisodePanel.findViewById(R.id.next_episode_panel_preview_image);
        thumbnailContainer.setOnClickListener(startNextEpisodeClickListener);

        imageViewThumbnail = (NetworkImageView) nextEpisodePanel.findViewById(R.id.next_episode_panel_thumbnail);

        View metaDataContainer = nextEpisodePanel.findViewById(R.id.next_episode_panel_episode_metadata);
        metaDataContainer.setOnClickListener(startNextEpisodeClickListener);

        textViewName = (TextView) nextEpisodePanel.findViewById(R.id.next_episode_panel_episode_name);
        textViewDuration = (TextView) nextEpisodePanel.findViewById(R.id.next_episode_panel_duration);
        textViewParentalGuidelines = (TextView) nextEpisodePanel.findViewById(R.id.next_episode_panel_parental_guidelines);
        textViewSubtitles = (TextView) nextEpisodePanel.findViewById(R.id.next_episode_panel_subtitles);
        textViewResolution = (TextView) nextEpisodePanel.findViewById(R.id.next_episode_panel_resolution);
        textViewDescription = (TextView) nextEpisodePanel.findViewById(R.id.next_episode_panel_description);
    }

    private void updateNextEpisodePanel() {
        // Does nothing without an episode; showNextEpisodePanel only calls this once nextEpisode
        // is set.
        if (nextEpisode != null) {
            // The text for the title of this panel depends on the value of cancelWasPressed flag.
            // If it is true, we want to display "Next Episode" and if it is false, we display "Next episode starts in..."
            if (cancelWasPressed)
                textViewTitle.setText(context.get().getString(R.string.next_episode));
            else
                textViewTitle.setText(context.get().getString(R.string.next_episode_starts_in));

            // Resets the timer to full before the first progress tick sets its real value.
            countDownTimer.setProgressNoAnimation(RoundedEdgeProgressBar.MAX_PROGRESS);

            if (nextEpisode.hasWallpaper()) {
                // Requests the wallpaper through the Volley image loader with cyan as both
                // placeholder and error image, then binds the URL to the NetworkImageView.
                ImageLoader imageLoader = VolleySingleton.getInstance(context.get().getApplicationContext()).getImageLoader();
                imageLoader.get(nextEpisode.getImages().getWallpaper(),
                        ImageLoader.getImageListener(imageViewThumbnail, R.color.cyan_blue, R.color.cyan_blue));
                imageViewThumbnail.setImageUrl(nextEpisode.getImages().getWallpaper(), imageLoader);
            }

            if (TextUtil.isNotNullOrEmpty(nextEpisode.getEpisodeName())) {
                textViewName.setVisibility(View.VISIBLE);
                textViewName.setText(nextEpisode.getEpisodeName());
            } else
                textViewName.setVisibility(View.GONE);

            // Integer division truncates: 1799 seconds shows 29 minutes, and anything under 60
            // seconds shows 0.
            int durationInMins = (nextEpisode.getDuration() / 60);
            textViewDuration.setText(String.format(context.get().getString(R.string.next_episode_panel_duration), String.valueOf(durationInMins)));

            if (nextEpisode.hasParentalGuidelines()) {
                textViewParentalGuidelines.setVisibility(View.VISIBLE);
                textViewParentalGuidelines.setText(nextEpisode.getClassification().getName());
            } else
                textViewParentalGuidelines.setVisibility(View.GONE);

            if (nextEpisode.hasSubtitles()) {
                textViewSubtitles.setVisibility(View.VISIBLE);
                textViewSubtitles.setText("CC");
            } else
                textViewSubtitles.setVisibility(View.GONE);

            if (nextEpisode.hasResolutionHD()) {
                textViewResolution.setVisibility(View.VISIBLE);
                textViewResolution.setText("HD");
            } else
                textViewResolution.setVisibility(View.GONE);

            if (TextUtil.isNotNullOrEmpty(nextEpisode.getShortDescription())) {
                textViewDescription.setVisibility(View.VISIBLE);
                textViewDescription.setText(nextEpisode.getShortDescription());
            } else
                textViewDescription.setVisibility(View.GONE);
        }
    }

    private void sendResultPlayNextAndHidePanel() {
        removeNextEpisodePanelWithAnimation();
        resultListener.sendResult(resultPlayNext);
        // Cleared so the next showNextEpisodePanel reloads the episode from the provider.
        nextEpisode = null;
    }

    /**
     * After the 500 ms fade the timer is set to GONE so it takes no space;
     * restoreTimerContainerUIState undoes both the alpha and the visibility.
     */
    private void hideTimerContainerWithAnimation() {
        timerContainer.animate()
                .alpha(0.0f)
                .setDuration(500)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        timerContainer.setVisibility(View.GONE);
                    }
                });
    }

    private void showNextEpisodePanel() {
        // Loaded lazily on the first show. If no info exists, the progress listener is removed and
        // the panel is not tried again until playbackStarted is reset and a new playing event
        // arrives.
        if (nextEpisode == null)
            updateNextEpisode();

        if (nextEpisode != null) {
            updateNextEpisodePanel();
            showNextEpisodePanelWithAnimation();
        } else
            removeProgressListener();
    }

    private void showPlayerControlsAndDisableAutoHide() {
        smpChrome.showChrome();
        smpChrome.disableAutohide();
    }

    private void enableAutoHideForPlayerControls() {
        smpChrome.enableAutohide();
    }

    /**
     * The alpha and timer are restored before the add, the flag is set, and the chrome is shown
     * with autohide off so the controls stay up under the panel while it slides up.
     */
    private void showNextEpisodePanelWithAnimation() {
        restoreNextEpisodePanelUIState();
        layer.addView(nextEpisodePanel, cpLayoutParams);
        isShowingNextEpisodePanel = true;
        showPlayerControlsAndDisableAutoHide();
        Animation animation = AnimationUtils.loadAnimation(context.get(), R.anim.slide_up);
        nextEpisodePanel.startAnimation(animation);
    }

    private void restoreNextEpisodePanelUIState() {
        nextEpisodePanel.setAlpha(1.0f);
        // After a cancel the timer stays hidden, so the panel reappears without a countdown.
        if (!cancelWasPressed)
            restoreTimerContainerUIState();
    }

    private void restoreTimerContainerUIState() {
        timerContainer.setAlpha(1.0f);
        timerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the panel at once with no animation; the progress listener uses this when the
     * position moves back out of the window, and detachPlugin uses it too.
     */
    private void removeNextEpisodePanel() {
        layer.removeView(nextEpisodePanel);
        isShowingNextEpisodePanel = false;
    }

    /**
     * Autohide is re-enabled immediately, but the view is removed and the flag cleared only when
     * slide_down ends, so isShowingNextEpisodePanel stays true during the animation.
     */
    private void removeNextEpisodePanelWithAnimation() {
        enableAutoHideForPlayerControls();
        Animation animation = AnimationUtils.loadAnimation(context.get(), R.anim.slide_down);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                removeNextEpisodePanel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        nextEpisodePanel.startAnimation(animation);
    }

    /**
     * Keeps the next episode panel visible when the player chrome is hidden, and resizes the
     * controls on phones when the chrome is shown while the panel is showing.
     */
    private void setUpChromeEventListener() {
        chromeEventListener = new SMPChromeObservable.ChromeEventListener() {
            @Override
            public void shown() {
                // Set back all controls' visibility to VISIBLE in case they were previously left as INVISIBLE
                setControlsVisibility(View.VISIBLE);

                // Resize the controls to leave room for the soft menu while the panel is showing
                if (!isPanelNullOrNotShowing() && !DeviceUtils.isTablet())
                    NextEpisodePanelPlugin.this.adjustControls();
            }

            @Override
            public void hidden() {
                // The layer itself is kept visible so the panel can remain on screen; its children
                // are hidden instead.
                layer.setVisibility(View.VISIBLE);
                // Hide all controls instead of the layer; they are shown again in shown()
                setControlsVisibility(View.INVISIBLE);
                if (!isPanelNullOrNotShowing())
                    nextEpisodePanel.setVisibility(View.VISIBLE);
            }
        };
    }

    private void addChromeEventListener() {
        smpChromeObservable.addUIListener(chromeEventListener);
    }

    private void removeChromeEventListener() {
        smpChromeObservable.addUIListener(null);
        chromeEventListener = null;
    }

    private void setUpOnSystemUiVisibilityChangeListener() {
        onSystemUiVisibilityChangeListener = new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int systemUiVisibility) {
                if (!isPanelNullOrNotShowing()) {
                    // The soft menu counts as visible when the FULLSCREEN bit is clear: a flags
                    // value of 0 means visible, and one containing 0x4 means hidden.
                    isSoftMenuVisible = (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
                    NextEpisodePanelPlugin.this.adjustNextEpisodePanelPosition();
                }
            }
        };
    }

    private void addOnSystemUiVisibilityChangeListener() {
        // Recreated here because removeOnSystemUiVisibilityChangeListener nulls it on detach.
        if (onSystemUiVisibilityChangeListener == null)
            setUpOnSystemUiVisibilityChangeListener();
        decorView.setOnSystemUiVisibilityChangeListener(onSystemUiVisibilityChangeListener);
    }

    private void removeOnSystemUiVisibilityChangeListener() {
        decorView.setOnSystemUiVisibilityChangeListener(null);
        onSystemUiVisibilityChangeListener = null;
    }

    private void setUpOrientationListener() {
        // The orientation is stored on every callback, even while the panel is hidden, so the
        // panel is positioned from the latest reading when it appears.
        orientationEventListener = new OrientationEventListener(context.get(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                NextEpisodePanelPlugin.this.updateDeviceOrientation(orientation);
                if (!isPanelNullOrNotShowing()) {
                    NextEpisodePanelPlugin.this.adjustNextEpisodePanelPosition();
                }
            }
        };
    }

    private void enableOrientationListener() {
        // Without an orientation sensor, enable and disable are both skipped.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable();
        }
    }

    private void disableOrientationListener() {
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.disable();
        }
    }

    private void setUpProgressListener() {
        progressListener = new SMPObservable.ProgressListener() {
            @Override
            public void progress(MediaProgress mediaProgress) {
                // We don't want to show the NEP again once the close icon has been pressed.
                if (isFifteenSecsOrLessUntilPlaybackEnds(mediaProgress) && !isShowingNextEpisodePanel && !closeWasPressed) {
                    showNextEpisodePanel();
                } else {
                    // Outside the window, a showing panel is removed without animation (for
                    // example after seeking back); otherwise the close flag is cleared so the
                    // panel can show again next time.
                    if (!isFifteenSecsOrLessUntilPlaybackEnds(mediaProgress)) {
                        if (isShowingNextEpisodePanel)
                            removeNextEpisodePanel();
                        else if (closeWasPressed)
                            resetCloseFlag();
                    }
                }

                // The countdown keeps updating after a cancel even though the timer container is
                // hidden.
                if (isShowingNextEpisodePanel)
                    updateCountDownTimer(mediaProgress);
            }

            private void updateCountDownTimer(MediaProgress mediaProgress) {
                // The cast truncates to whole seconds. For example, end 1800 and position 1791
                // give 9, and with a 15-second window the progress is 9 × MAX_PROGRESS / 15, three
                // fifths of full. Multiplying before dividing keeps integer division from dropping
                // this to 0.
                int remainingTimeInSecs = (int) (mediaProgress.getEndTime().toSeconds() - mediaProgress.getPosition().toSeconds());
                countDownTimer.setProgress(remainingTimeInSecs * RoundedEdgeProgressBar.MAX_PROGRESS / timeToDisplayNextEpisodePanel);
                countDownTimer.setTextProgress(String.valueOf(remainingTimeInSecs));
            }

            private boolean isFifteenSecsOrLessUntilPlaybackEnds(MediaProgress mediaProgress) {
                // The bound is inclusive, so exactly timeToDisplayNextEpisodePanel seconds
                // remaining already counts as inside the window.
                return (mediaProgress.getEndTime().toSeconds() - mediaProgress.getPositionInSeconds() <= timeToDisplayNextEpisodePanel);
            }

        };
    }

    private void addProgressListener() {
        // The null check means only one listener is registered at a time; removeProgressListener
        // nulls the field so a later call registers a fresh one.
        if (progressListener == null) {
            setUpProgressListener();
            smpObservable.addProgressListener(progressListener);
        }
    }

    private void removeProgressListener() {
        if (progressListener != null) {
            smpObservable.removeProgressListener(progressListener);
            progressListener = null;
        }
    }

    private void setUpPlayingListener() {
        playingListener = new SMPObservable.PlayerState.Playing() {
            @Override
            public void playing() {
                // Playing can fire more than once in a playback; the flag limits onPlaybackStarted
                // to the first time until it is reset.
                if (!playbackStarted) {
                    playbackStarted = true;
                    onPlaybackStarted();
                }
            }

            @Override
            public void leavingPlaying() {
            }
        };
    }

    private void addPlayingListener() {
        // Made again after a detach, which clears it.
        if (playingListener == null)
            setUpPlayingListener();
        smpObservable.addPlayingListener(playingListener);
    }

    private void removePlayingListener() {
        if (playingListener != null) {
            smpObservable.removePlayingListener(playingListener);
            playingListener = null;
        }
    }

    private void onPlaybackStarted() {
        // Flags are reset at each new start so a close or cancel from the previous episode does
        // not carry over.
        resetCloseFlag();
        resetCancelFlags();
        addPlayerListeners();
    }

    private void setUpEndedListener() {
        endedListener = new SMPObservable.PlayerState.Ended() {
            @Override
            public void ended() {
                // Listeners are removed first so the next playing event registers them again.
                removePlayerListenersAndResetPlaybackStarted();

                // There are three outcomes: replay if cancelled with the panel up, play next if
                // the panel is up, otherwise stop the player.
                if (isShowingNextEpisodePanel && cancelWasPressed) {
                    cancelWasPressedAndPlaybackEnded = true;
                    // The panel stays on screen after the replay, and the close icon then stops
                    // the player through cancelWasPressedAndPlaybackEnded.
                    actionReplayEpisode.call();
                } else if (isShowingNextEpisodePanel) {
                    sendResultPlayNextAndHidePanel();
                } else {
                    closePlayer();
                }
            }
        };
    }

    private void addEndedListener() {
        if (endedListener == null) {
            setUpEndedListener();
            smpObservable.addEndedListener(endedListener);
        }
    }

    private void removeEndedListener() {
        if (endedListener != null) {
            smpObservable.removeEndedListener(endedListener);
            endedListener = null;
        }
    }

    private void addPlayerListeners() {
        addProgressListener();
        addEndedListener();
    }

    private void removePlayerListeners() {
        removeProgressListener();
        removeEndedListener();
    }

    private void removeAllPlayerListeners() {
        removePlayingListener();
        // playbackStarted is reset too, so the playing listener registered on a later attach
        // registers the progress and ended listeners again.
        removePlayerListenersAndResetPlaybackStarted();
    }

    private void removePlayerListenersAndResetPlaybackStarted() {
        removePlayerListeners();
        playbackStarted = false;
    }

    private void setUpListenersForAdjustingPanelWithSoftMenu() {
        setUpOnSystemUiVisibilityChangeListener();
        setUpOrientationListener();
    }

    private void addListenersForAdjustingPanelWithSoftMenu() {
        addOnSystemUiVisibilityChangeListener();
        enableOrientationListener();
    }

    private void removeListenersForAdjustingPanelWithSoftMenu() {
        removeOnSystemUiVisibilityChangeListener();
        disableOrientationListener();
    }

    private void resetCloseFlag() {
        closeWasPressed = false;
    }

    @Override
    public void attachPlugin() {
        // The playing listener is what later registers the progress and ended listeners, so only
        // it is added here.
        addPlayingListener();
        addChromeEventListener();
        if (!DeviceUtils.isTablet())
            addListenersForAdjustingPanelWithSoftMenu();
    }

    @Override
    public void detachPlugin() {
        // Shared continuous-play info is dropped first so a later attach does not reuse this
        // episode's data.
        clearNextEpisode();
        removeAllPlayerListeners();
        removeChromeEventListener();
        if (!DeviceUtils.isTablet())
            removeListenersForAdjustingPanelWithSoftMenu();
        // Removed without animation since the plugin is being detached.
        if (isShowingNextEpisodePanel) {
            removeNextEpisodePanel();
        }
    }

    private void closePlayer() {
        smpCommandable.stop();
    }

    private void resetCancelFlags() {
        cancelWasPressed = false;
        cancelWasPressedAndPlaybackEnded = false;
    }

    private boolean isPanelNullOrNotShowing() {
        return this.nextEpisodePanel == null || !this.isShowingNextEpisodePanel;
    }

    private void initPlaybackResults() {
        // On JSONException the error is logged and one or both result objects may be left null or
        // missing their key.
        try {
            resultPlayNext = new JSONObject();
            resultPlayNext.put(SmpListener.KEY_AUTO_PLAY_EVENT, SmpListener.RESULT_PLAY_NEXT);

            resultCancel = new JSONObject();
            resultCancel.put(SmpListener.KEY_AUTO_PLAY_EVENT, SmpListener.RESULT_CANCEL);
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    private void clearNextEpisode() {
        // Sets the info to null and then clears the provider instance, so later loads find no info
        // unless it is set again.
        ContinuousPlayInfoProvider.getInstance().setContinuousPlayInfo(null);
        ContinuousPlayInfoProvider.clearInstance();
    }

    private void updateNextEpisode() {
        ContinuousPlayInfo continuousPlayInfo = ContinuousPlayInfoProvider.getInstance().getContinuousPlayInfo();
        if (continuousPlayInfo != null) {
            nextEpisode = continuousPlayInfo.getNextEpisode();
            // The display time is refreshed each time an episode is loaded; when there is no info
            // it keeps its previous value.
            timeToDisplayNextEpisodePanel = continuousPlayInfo.getTimeToDisplayNextEpisodePanel();
        } else
            nextEpisode = null;
    }
}
