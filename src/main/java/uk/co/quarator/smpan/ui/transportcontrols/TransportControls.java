/*
 * Inflates the player's transport bar, binds its buttons, time labels, live indicator, seek bar
 * and subtitles button, and exposes the show, hide and update methods of TransportControlsScene
 * and SubtitleControlsScene. Clicks and seek-bar events fan out to listener collections filled
 * through the add methods; play and stop keep a single listener each. While the user drags the
 * seek bar, isSeeking blocks showProgress so incoming positions do not move the thumb, and the
 * floating seek label is repositioned to stay over the thumb. The play/pause container has an
 * accessibility delegate that uses the most recent AccessibilityViewModel and the injected
 * node-info initializer.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.accessibility.AccessibilityNodeInfoInitializer;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.subtitle.SubtitleControlsScene;

public final class TransportControls extends FrameLayout implements TransportControlsScene, SubtitleControlsScene {
    private ImageView pauseButton;
    private View playPauseButtonContainer;
    private ImageView playButton;
    private ImageView stopButton;
    private AccessibleSeekBar seekBar;
    private TextView duration;
    private TextView position;
    private TextView elapsedDivider;
    private TextView simulcastTimeIndicator;
    /**
     * Plain ArrayList, iterated on every pause click; listeners are called in the order they were
     * added.
     */
    private List<ButtonEvent> pauseButtonListeners = new ArrayList<>();
    private SubtitlesButton subtitlesButton;
    /**
     * Notified of every seek-bar progress change, touch start and stop, and accessibility jump.
     */
    public List<ScrubEventListener> scrubEventListeners = new ArrayList<>();
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; showProgress skips its updates
     * while this is set.
     */
    private boolean isSeeking;
    private TextView seekBarLabel;
    private View timeIndicator;
    private LinearLayout seekBarProgressIndicator;
    /**
     * Only one play listener and one stop listener are kept, so addPlayButtonListener and
     * addStopButtonListener must be called before the first play or stop click can be handled.
     */
    private ButtonEvent playButtonListener;
    private ButtonEvent stopButtonListener;
    private ImageView liveIconIndicator;
    /**
     * Copy-on-write lists: each click iterates a snapshot, so a listener added during dispatch is
     * first called on the next click.
     */
    private List<ButtonEvent> fullScreenListeners = new CopyOnWriteArrayList<>();
    private List<ButtonEvent> exitFullScreenListeners = new CopyOnWriteArrayList<>();
    private Collection<ButtonEvent> volumeButtonListeners = new CopyOnWriteArrayList<>();
    private View volumeButton;
    /**
     * Set from outside; until it is set, the play/pause node gets no click action from it.
     */
    private AccessibilityNodeInfoInitializer accessibilityNodeInfoInitializer;
    /**
     * The last model passed to a show…ButtonWithAccessibilityInfo method, read later by the
     * container's accessibility delegate when building its node and when announcing.
     */
    private AccessibilityViewModel accessibilityViewModel;

    /**
     * Every constructor calls initView, so all child references are bound before any other method
     * can run.
     */
    public TransportControls(Context context) {
        super(context);
        initView();
    }

    public TransportControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public TransportControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public final void addPauseButtonListener(ButtonEvent listener) {
        pauseButtonListeners.add(listener);
    }

    @Override
    public final void addPlayButtonListener(ButtonEvent listener) {
        // Replaces any earlier play listener; only the last one receives clicks.
        playButtonListener = listener;
    }

    @Override
    public void addStopButtonListener(ButtonEvent listener) {
        stopButtonListener = listener;
    }

    @Override
    public void addVolumeButtonListener(ButtonEvent volumeButtonEvent) {
        volumeButtonListeners.add(volumeButtonEvent);
    }

    @Override
    public void addFullScreenButtonListener(ButtonEvent listener) {
        fullScreenListeners.add(listener);
    }

    @Override
    public void addExitFullScreenButtonListener(ButtonEvent listener) {
        exitFullScreenListeners.add(listener);
    }

    @Override
    public final void setTurnOnSubtitlesListener(ButtonEvent turnOnSubtitlesButtonEvent) {
        // Delegates to the embedded SubtitlesButton, which installs the click handler on its
        // turn-on child.
        subtitlesButton.setTurnOnSubtitlesListener(turnOnSubtitlesButtonEvent);
    }

    @Override
    public final void setTurnOffSubtitlesListener(ButtonEvent turnOffSubtitlesButtonEvent) {
        subtitlesButton.setTurnOffSubtitlesListener(turnOffSubtitlesButtonEvent);
    }

    @Override
    public void showTimeIndicator() {
        timeIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTimeIndicator() {
        timeIndicator.setVisibility(View.GONE);
    }

    @Override
    public void showSimulcastTimeIndicator() {
        simulcastTimeIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSimulcastTimeIndicator() {
        simulcastTimeIndicator.setVisibility(View.GONE);
    }

    @Override
    public void showSeekBar() {
        seekBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSeekBar() {
        seekBar.setVisibility(View.GONE);
    }

    @Override
    public final void addScrubEventListener(ScrubEventListener listener) {
        scrubEventListeners.add(listener);
    }

    @Override
    public void showLiveIndicator() {
        liveIconIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLiveIndicator() {
        liveIconIndicator.setVisibility(View.GONE);
    }

    @Override
    public final void showProgress(ScrubBarCoordinates scrubBarCoordinates) {
        // Skipped while the user drags, so playback updates do not pull the thumb away from the
        // finger.
        if (!isSeeking) {
            // Max is set before progress because ProgressBar clamps progress to max: with an old
            // max of 1000, a new duration of 5000 and a position of 3000, setting progress first
            // would clamp it to 1000.
            seekBar.setMax(scrubBarCoordinates.mediaDurationInMilliseconds);
            seekBar.setProgress(scrubBarCoordinates.mediaPositionInMilliseconds);
        }
    }

    @Override
    public final void showSeekProgressLabel() {
        // The label is moved before it becomes visible, so it first appears over the thumb rather
        // than at its last translation.
        updateSeekBarPositionToFollowThumb();

        seekBarProgressIndicator.setVisibility(VISIBLE);
    }

    @Override
    public final void showOnDemandProgress(String currentStreamTime, String formattedDuration) {
        // Shows the divider between the elapsed and duration texts; both labels take preformatted
        // strings as given.
        elapsedDivider.setVisibility(View.VISIBLE);
        duration.setText(formattedDuration);
        position.setText(currentStreamTime);
    }

    @Override
    public void showSimulcastProgress(String currentTime) {
        simulcastTimeIndicator.setText(currentTime);
    }

    @Override
    public final void setSeekBarLabelText(String streamPosition) {
        seekBarLabel.setText(streamPosition);
    }

    @Override
    public final void hideSeekProgressLabel() {
        // INVISIBLE rather than GONE keeps the indicator laid out, so its width is still known
        // when showSeekProgressLabel centres it before showing it.
        seekBarProgressIndicator.setVisibility(INVISIBLE);
    }

    @Override
    public void showEnterFullScreen() {
        // The full-screen containers and the volume button are looked up by id on each call rather
        // than kept in fields.
        findViewById(R.id.enter_fullscreen_button_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEnterFullScreen() {
        findViewById(R.id.enter_fullscreen_button_container).setVisibility(View.GONE);
    }

    @Override
    public void showExitFullScreen() {
        findViewById(R.id.exit_fullscreen_button_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideExitFullScreen() {
        findViewById(R.id.exit_fullscreen_button_container).setVisibility(View.GONE);
    }

    @Override
    public void setSeekBarContentDescriptionProviding(SeekBarContentDescriptionProviding contentDescriptionProviding) {
        // The seek bar queries this provider each time its content description is read, so the
        // text can change without another call here.
        seekBar.setContentDescriptionProvider(contentDescriptionProviding);
    }

    @Override
    public void showVolumeButton() {
        findViewById(R.id.volume_button).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideVolumeButton() {
        findViewById(R.id.volume_button).setVisibility(View.GONE);
    }

    /**
     * After each of these three methods exactly one of pause, play and stop is visible, and the
     * model's label moves to the shared container.
     */
    @Override
    public void showPlayButtonWithAccessibilityInfo(AccessibilityViewModel accessibilityViewModel) {
        pauseButton.setVisibility(GONE);
        playButton.setVisibility(VISIBLE);
        stopButton.setVisibility(GONE);
        setAccessibilityLabel(accessibilityViewModel);
    }

    @Override
    public void showPauseButtonWithAccessibilityInfo(AccessibilityViewModel accessibilityViewModel) {
        pauseButton.setVisibility(VISIBLE);
        playButton.setVisibility(GONE);
        stopButton.setVisibility(GONE);
        setAccessibilityLabel(accessibilityViewModel);
    }

    @Override
    public void showStopButtonWithAccessibilityInfo(AccessibilityViewModel accessibilityViewModel) {
        pauseButton.setVisibility(GONE);
        playButton.setVisibility(GONE);
        stopButton.setVisibility(VISIBLE);
        setAccessibilityLabel(accessibilityViewModel);
    }

    /**
     * The model must be non-null, because its label is read at once; it is also kept for the
     * container's accessibility delegate.
     */
    private void setAccessibilityLabel(AccessibilityViewModel accessibilityViewModel){
        this.accessibilityViewModel = accessibilityViewModel;
        playPauseButtonContainer.setContentDescription(accessibilityViewModel.getAccessibilityLabel());
    }

    @Override
    public void showSubtitlesButton() {
        subtitlesButton.showSubtitlesButton();
    }

    @Override
    public void hideSubtitlesButton() {
        subtitlesButton.hideSubtitlesButton();
    }

    @Override
    public final void showTurnSubtitlesOffButton() {
        subtitlesButton.showTurnSubtitlesOffButton();
    }

    @Override
    public final void showTurnSubtitlesOnButton() {
        subtitlesButton.showTurnSubtitlesOnButton();
    }

    private void initView() {
        // Runs once per instance from the constructors. The layout is inflated into this view, and
        // each cast below assumes the layout holds a view of that type under that id.
        LayoutInflater.from(getContext()).inflate(R.layout.transport_controls, this);

        playPauseButtonContainer = findViewById(R.id.play_pause_container);
        playButton = (ImageView) findViewById(R.id.play_button);
        pauseButton = (ImageView) findViewById(R.id.pause_button);
        stopButton = (ImageView) findViewById(R.id.stop_button);
        seekBar = (AccessibleSeekBar) findViewById(R.id.seek_bar);
        volumeButton = findViewById(R.id.volume_button);
        duration = (TextView) findViewById(R.id.duration);
        position = (TextView) findViewById(R.id.elapsed);
        elapsedDivider = (TextView) findViewById(R.id.elapsed_divider);
        simulcastTimeIndicator = (TextView) findViewById(R.id.simulcast_time);
        liveIconIndicator = (ImageView) findViewById(R.id.live_icon);
        seekBarLabel = (TextView) findViewById(R.id.seek_label);
        timeIndicator = findViewById(R.id.time_indicator);
        subtitlesButton = (SubtitlesButton) findViewById(R.id.subtitles_button);
        seekBarProgressIndicator = (LinearLayout) findViewById(R.id.seek_progress_indicator);

        // Pause, volume and both full-screen buttons notify every listener in their collection,
        // while play and stop call their single listener.
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ButtonEvent listener : pauseButtonListeners){ listener.clicked(); }
            }
        });

        volumeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ButtonEvent listener : volumeButtonListeners){ listener.clicked(); }
            }
        });

        ImageView exitFullScreenButton = (ImageView) findViewById(R.id.exit_fullscreen_button);
        exitFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ButtonEvent listener : exitFullScreenListeners){ listener.clicked(); }
            }
        });

        ImageView fullScreenButton = (ImageView) findViewById(R.id.fullscreen_button);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                for (ButtonEvent listener : fullScreenListeners){ listener.clicked(); }
            }
        });

        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonListener.clicked();
            }
        });

        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stopButtonListener.clicked();
            }
        });

        // The anonymous listener keeps streamPosition, the last progress it saw, and
        // onStopTrackingTouch sends that value as the scrub target.
        seekBar.setOnSeekBarChangeListener(new OnAccessibleSeekBarChangeListener() {
            public long streamPosition = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic changes from showProgress as well as for drags, since
                // fromUser is not checked, so onDragTo listeners also see playback updates.
                streamPosition = progress;

                for (ScrubEventListener listener : scrubEventListeners) {
                    listener.onDragTo(progress);
                }

                // The label follows the thumb only while it is shown; while it is hidden, its
                // translation is left alone.
                if (seekBarProgressIndicator.getVisibility() == VISIBLE) {
                    updateSeekBarPositionToFollowThumb();
                }
            }

            @Override
            public void onJumpForward() {
                for (ScrubEventListener listener : scrubEventListeners) {
                    listener.jumpForward();
                }
            }

            @Override
            public void onJumpBackward() {
                for (ScrubEventListener listener : scrubEventListeners) {
                    listener.jumpBackward();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Set before listeners hear the starting position, so any showProgress call they
                // trigger is already ignored.
                isSeeking = true;
                for (ScrubEventListener listener : scrubEventListeners) {
                    listener.onTouch(seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cleared before notifying, so showProgress calls made by listeners are applied
                // again. Each listener gets scrubTo and then onRelease before the next listener is
                // called; a drag to 30000 on a bar with max 120000 yields scrubTo(30000, 120000).
                isSeeking = false;
                for (ScrubEventListener listener : scrubEventListeners) {
                    listener.scrubTo(streamPosition, seekBar.getMax());
                    listener.onRelease();
                }
            }
        });
        // The seek bar stays hidden until showSeekBar is called.
        hideSeekBar();
        ViewCompat.setAccessibilityDelegate(playPauseButtonContainer, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                // The initializer adds its click action before the default setup fills in the rest
                // of the node; with no initializer, only the default setup runs.
                if (accessibilityNodeInfoInitializer != null) {
                    accessibilityNodeInfoInitializer.initializeNodeInfo(info, accessibilityViewModel);
                }
                super.onInitializeAccessibilityNodeInfo(host, info);
            }

            @SuppressLint("NewApi")
            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // Window-content-changed events from the container are never forwarded. On API 19
                // and later, if the container has accessibility focus, this view announces the
                // current model's action text instead; on earlier levels the event is simply
                // dropped.
                if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (host.isAccessibilityFocused()) {
                            CharSequence actionText = accessibilityViewModel.getAccessibilityAction();
                            announceForAccessibility(actionText);
                        }
                    }
                } else {
                    // All other event types take the default path.
                    super.sendAccessibilityEventUnchecked(host, event);
                }
            }
        });
    }

    private void updateSeekBarPositionToFollowThumb() {
        // Centres the label over the thumb: a thumb centre of 200, a label width of 80 and a thumb
        // offset of 16 give 200 - 40 + 16 = 176. The halving uses integer division, so an odd
        // width rounds down.
        float xPosition = seekBar.getThumbBounds().centerX() - (seekBarProgressIndicator.getWidth() / 2) + seekBar.getThumbOffset();

        // The translation is applied only if the label then lies fully inside the bar (176 > 0,
        // and 176 + 80 below the bar width); otherwise it keeps its previous position.
        if (xPosition + seekBarProgressIndicator.getWidth() < seekBar.getWidth() && xPosition > 0) {
            seekBarProgressIndicator.setTranslationX(xPosition);
        }
    }

    @Override
    public void setAccessibilityNodeInfoInitializer(AccessibilityNodeInfoInitializer accessibilityNodeInfoInitializer) {
        this.accessibilityNodeInfoInitializer = accessibilityNodeInfoInitializer;
    }
}
