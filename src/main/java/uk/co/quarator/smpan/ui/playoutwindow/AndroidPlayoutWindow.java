/*
 * A FrameLayout that wraps the inflated playout window layout and exposes its child views to the
 * player as scenes and plugin layers. onFinishInflate() looks up each child by id and wires two
 * touch sources: touching the inset asks for the transport panel, and the hide button asks to hide
 * it. Every touch reaching the window first passes through InteractionHandler, which reports the
 * start and end of a gesture to interaction listeners. Listener lists are plain ArrayLists, so a
 * listener added twice is notified twice.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.accessibility.AccessibilityNodeInfoInitializer;
import uk.co.quarator.smpan.accessibility.AnnouncementMessage;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.subtitle.SubtitleControlsScene;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;
import uk.co.quarator.smpan.ui.subtitle.SubtitlesSpacerScene;
import uk.co.quarator.smpan.ui.systemui.SMPChromeObservable;
import uk.co.quarator.smpan.ui.systemui.SMPChromeScene;
import uk.co.quarator.smpan.ui.topbar.TopBar;
import uk.co.quarator.smpan.ui.topbar.TopBarScene;
import uk.co.quarator.smpan.ui.transportcontrols.AccessibilityViewModel;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControls;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControlsScene;

public final class AndroidPlayoutWindow extends FrameLayout implements PlayoutWindowInterface {
    /**
     * Width over height for 16:9 video, about 1.78.
     */
    public static final float ASPECT_RATIO_16_9 = 16f / 9f;
    private View hideTransportPanelButton;
    private AndroidSMPChromeScene androidSMPChromeScene;
    private List<ButtonEvent> hideTransportPanelListeners = new ArrayList<ButtonEvent>();
    private List<ButtonEvent> showTransportPanelListeners = new ArrayList<ButtonEvent>();
    private InteractionHandler interactionHandler;
    private List<PlayoutWindowScene.InteractionListener> interactionListeners = new ArrayList<PlayoutWindowScene.InteractionListener>();
    private VideoSurface videoSurface;
    /**
     * When true, touches on the inset no longer reach show listeners; the hide button and
     * interaction listeners are unaffected.
     */
    private boolean preventInteraction;
    private ErrorMessage errorMessage;
    private TransportControls transportControls;
    private TopBar topBar;
    private SubtitlesHolder subtitlesParent;
    private View bufferingSpinner;
    private ScalableAspectRatioFrameLayout videoFrame;
    private SubtitlesSpacerScene subtitlesSpacer;
    private View playoutWindowInset;
    /**
     * Read each time accessibility info for the inset is built, so a later
     * setAccessibilityViewModel call takes effect on the next query.
     */
    private AccessibilityViewModel accessibilityViewModel;

    public AndroidPlayoutWindow(Context context) {
        super(context);
    }

    public AndroidPlayoutWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidPlayoutWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void onFinishInflate() {
        // Children exist only once inflation finishes, so every lookup happens here; the fields
        // the other methods use stay null for a window built without inflation.
        super.onFinishInflate();

        interactionHandler = new InteractionHandler();

        videoSurface = (VideoSurface) findViewById(R.id.playback_surface_view);

        hideTransportPanelButton = findViewById(R.id.hide_transport_panel_button);
        // These casts throw ClassCastException if the layout puts a different view type under
        // these ids.
        androidSMPChromeScene = (AndroidSMPChromeScene)findViewById(R.id.playout_overlay);
        transportControls = (TransportControls)findViewById(R.id.transport_controls);

        topBar = (TopBar)findViewById(R.id.top_bar);
        errorMessage = (ErrorMessage)findViewById(R.id.error_layout);
        bufferingSpinner = findViewById(R.id.buffering_spinner);


        videoFrame = (ScalableAspectRatioFrameLayout)findViewById(R.id.video_frame);
        subtitlesParent = (SubtitlesHolder) findViewById(R.id.subtitles_view);

        subtitlesSpacer = (SubtitlesSpacerScene)findViewById(R.id.subtitles_spacer);

        playoutWindowInset = findViewById(R.id.playout_window_inset);

        // Returning true consumes each touch, so views under the inset never get it; every event
        // of a gesture, down, move and up, fires the show listeners again, not once per tap.
        playoutWindowInset.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!preventInteraction) {
                    for (ButtonEvent showTransportPanelListener : showTransportPanelListeners)
                        showTransportPanelListener.clicked();
                }
                return true;
            }
        });
        // Listens to raw touches rather than clicks, so hide listeners fire for each touch event
        // of a press and ignore preventInteraction.
        hideTransportPanelButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                for (ButtonEvent hideTransportPanelListener : hideTransportPanelListeners) {
                    hideTransportPanelListener.clicked();
                }
                return true;
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public final void hideLoading() {
        bufferingSpinner.setVisibility(View.GONE);
    }

    @Override
    public final void showLoading() {
        bufferingSpinner.setVisibility(View.VISIBLE);
    }

    @Override
    public final void addInteractionListener(PlayoutWindowScene.InteractionListener interactionListener) {
        interactionListeners.add(interactionListener);
    }

    @Override
    public ErrorMessageScene errorMessageScene() {
        return errorMessage;
    }

    @Override
    public HoldingImageScene holdingImageScene() {
        // Holding images are drawn by the same error view that shows error messages.
        return errorMessage;
    }

    @Override
    public void preventInteraction() {
        preventInteraction = true;
    }

    @Override
    public void allowInteraction() {
        preventInteraction = false;
    }

    @Override
    public SubtitlesHolder subtitlesHolder() {
        return subtitlesParent;
    }

    @Override
    public final void addHideOverlayListener(ButtonEvent hideTransportPanelListener) {
        hideTransportPanelListeners.add(hideTransportPanelListener);
    }

    @Override
    public final void addShowOverlayListener(ButtonEvent showTransportPanelListener) {
        showTransportPanelListeners.add(showTransportPanelListener);
    }

    @Override
    public final void setSurfaceStateListener(PlayoutWindowScene.SurfaceStateListener surfaceStateListener) {
        videoSurface.addSurfaceStateListener(surfaceStateListener);
    }

    @Override
    public void setAspectRatio(float widthHeightRatio) {
        // Looks the frame up by id again instead of relying only on the field set in
        // onFinishInflate().
        videoFrame = (ScalableAspectRatioFrameLayout)findViewById(R.id.video_frame);
        videoFrame.setAspectRatio(widthHeightRatio);
    }

    @Override
    public void setScaleType(PlaybackMode scaleType) {
        videoFrame = (ScalableAspectRatioFrameLayout)findViewById(R.id.video_frame);
        videoFrame.setScaleType(scaleType);
    }

    @Override
    public void setAccessibilityViewModel(AccessibilityViewModel accessibilityViewModel) {
        this.accessibilityViewModel = accessibilityViewModel;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners hear the event before the children do, and the return value comes from normal
        // dispatch, so observing a touch never consumes it.
        interactionHandler.invoke(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void addUIListener(SMPChromeObservable.ChromeEventListener listener) {
        androidSMPChromeScene.addUIListener(listener);
    }

    @Override
    public ViewGroup topBar() {
        // Container lookups run on each call and return null if the inflated layout lacks the id.
        return (ViewGroup) findViewById(R.id.top_bar_icontray);
    }

    @Override
    public ViewGroup avcontrols() {
        return (ViewGroup) findViewById(R.id.avcontrols_icontray);
    }

    @Override
    public ViewGroup bottom() {
        return (ViewGroup) findViewById(R.id.plugin_bottom_layer);
    }

    @Override
    public ViewGroup middle() {
        return (ViewGroup) findViewById(R.id.plugin_middle_layer);
    }

    @Override
    public ViewGroup top() {
        return (ViewGroup) findViewById(R.id.plugin_top_layer);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void announceMessage(AnnouncementMessage message) {
        // TYPE_ANNOUNCEMENT needs API 16, hence the JELLY_BEAN target; the event is sent through
        // the parent, so the window must have one when this runs.
        AccessibilityEvent announcement = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        announcement.getText().add(message.getMessage());
        announcement.setEnabled(true);
        announcement.setClassName(this.getClass().getName());
        announcement.setPackageName(getContext().getPackageName());
        // Fills in the event's source details from this view before it is sent.
        onInitializeAccessibilityEvent(announcement);
        getParent().requestSendAccessibilityEvent(this, announcement);
    }

    @Override
    public TransportControlsScene transportControlsScene() {
        return transportControls;
    }

    @Override
    public TopBarScene topbarScene() {
        return topBar;
    }

    @Override
    public SubtitlesSpacerScene subtitleSpacerScene() {
        return subtitlesSpacer;
    }

    @Override
    public SubtitleControlsScene subtitlesControlScene() {
        // One transport controls view serves both as transport controls and as subtitle controls.
        return transportControls;
    }

    @Override
    public SMPChromeScene smpChromeScene() {
        return androidSMPChromeScene;
    }

    public void setAccessibilityNodeInfoInitializer(final AccessibilityNodeInfoInitializer accessibilityNodeInfoInitializer) {
        // Custom node info is attached to the inset, the touch area, and the same initializer is
        // passed on to the transport controls.
        ViewCompat.setAccessibilityDelegate(playoutWindowInset, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                accessibilityNodeInfoInitializer.initializeNodeInfo(info, accessibilityViewModel);
            }
        });
        transportControls.setAccessibilityNodeInfoInitializer(accessibilityNodeInfoInitializer);
    }

    /**
     * Turns raw touch events into start and stop notifications for interaction listeners.
     */
    private class InteractionHandler {
        public void invoke(MotionEvent ev) {
            // getAction() compares the whole action value, so only primary-pointer down, up and
            // cancel match. Move and secondary-pointer events notify no one; a cancelled gesture
            // reports its stop like an up.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                for (PlayoutWindowScene.InteractionListener interactionListener : interactionListeners) {
                    interactionListener.interactionStarted();
                }
            }
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                for (PlayoutWindowScene.InteractionListener interactionListener : interactionListeners) {
                    interactionListener.interactionStopped();
                }
            }
        }
    }
}
