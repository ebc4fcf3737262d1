/*
 * Connects a TransportControlsScene to the player. The constructor sets the starting button state
 * and routes button and scrub callbacks to SMPCommandable, UINavigationController or the volume
 * helpers. Only then does it subscribe three listeners to SMPObservable. The metadata listener
 * writes the shared live flag, which the progress and playing listeners read when their events
 * arrive. Until metadata arrives, live is false and every event takes the on-demand path. The
 * progress listener also stores the seek offset that scrubTo adds back. detached and attached
 * remove and re-add the same three listener instances.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

import java.util.TimeZone;

import uk.co.quarator.smpan.CanManageAudioVolume;
import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.transportcontrols.VolumeControlScene;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.FormattedTime;
import uk.co.quarator.smpan.ui.config.UiConfigOptionsFactory;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;

/**
 * Drives the transport bar. On-demand media gets the seek bar and "elapsed / duration"; live
 * (simulcast) media gets the live icon and the wall-clock time, and the seek bar only while the
 * live window can be scrubbed. While playing, on-demand media offers pause and live media offers
 * stop; otherwise play is offered.
 */
public final class TransportControlsPresenter implements AttachmentDetachmentListener {
    /**
     * Shared label and action pairs for the three play-state buttons; each pair uses the same word
     * for label and action.
     */
    static final AccessibilityViewModel PLAY = new AccessibilityViewModel("play", "play");
    static final AccessibilityViewModel PAUSE = new AccessibilityViewModel("pause", "pause");
    static final AccessibilityViewModel STOP = new AccessibilityViewModel("stop", "stop");

    private final TransportControlsScene scene;
    private final SMPObservable smpObservable;
    private final TimeZone timeZone;
    /**
     * Written only by the metadata listener and false until the first metadata, so early progress
     * and playing events take the on-demand branch.
     */
    private boolean live;
    /**
     * True from onTouch to onRelease; it decides whether onDragTo moves the seek label.
     */
    private boolean touching;
    /**
     * Start of the seekable range in milliseconds, taken from each progress update that reaches
     * the bar; scrubTo adds it back to turn a bar position into a media position.
     */
    private long seekOffsetInMilliseconds;

    private final SMPObservable.MetadataListener metadataListener = new SMPObservable.MetadataListener() {
        @Override
        public void mediaUpdated(MediaMetadata metadata) {
            // Only SIMULCAST counts as live; every other media type gets the on-demand layout.
            live = metadata.getMediaType() == MediaMetadata.MediaType.SIMULCAST;
            if (live) {
                // The live layout hides the seek bar at first; the progress listener shows it
                // again only while the live window is scrubbable.
                scene.hideTimeIndicator();
                scene.hideSeekBar();
                scene.showLiveIndicator();
                scene.showSimulcastTimeIndicator();
            } else {
                scene.hideLiveIndicator();
                scene.hideSimulcastTimeIndicator();
                scene.showTimeIndicator();
                scene.showSeekBar();
            }
        }
    };

    private final SMPObservable.ProgressListener progressListener = new SMPObservable.ProgressListener() {
        @Override
        public void progress(MediaProgress mediaProgress) {
            long position = mediaProgress.getPositionInMilliseconds();
            if (live) {
                // Live media shows the position as HH:mm wall-clock time in the presenter's time
                // zone, not as elapsed time.
                scene.showSimulcastProgress(FormattedTime.fromMilliseconds(position).toHHmmRealTime(timeZone));
                // A non-scrubbable live window hides the bar and returns before the offset and bar
                // are updated, so seekOffsetInMilliseconds keeps its last value.
                if (!mediaProgress.isScrubbableSimulcast()) {
                    scene.hideSeekBar();
                    return;
                }
                scene.showSeekBar();
            } else {
                // On-demand media shows the position against the end time, both as digital time.
                scene.showOnDemandProgress(FormattedTime.fromMilliseconds(position).toDigitalTime(),
                        FormattedTime.fromMilliseconds(mediaProgress.getEndTimeInMilliseconds()).toDigitalTime());
            }
            // Both bar values are shifted by the start time. With start 60000, position 90000 and
            // end 120000, the bar gets 30000 of 60000, and a later scrubTo(30000) seeks back to
            // 90000.
            seekOffsetInMilliseconds = mediaProgress.getStartTimeInMilliseconds();
            scene.showProgress(new ScrubBarCoordinates(position - seekOffsetInMilliseconds,
                    mediaProgress.getEndTimeInMilliseconds() - seekOffsetInMilliseconds));
        }
    };

    /**
     * Reads live when the event arrives. A playing event before any metadata therefore shows
     * pause, even for media that later turns out to be live.
     */
    private final SMPObservable.PlayerState.Playing playingListener = new SMPObservable.PlayerState.Playing() {
        @Override
        public void playing() {
            if (live) {
                scene.showStopButtonWithAccessibilityInfo(STOP);
            } else {
                scene.showPauseButtonWithAccessibilityInfo(PAUSE);
            }
        }

        @Override
        public void leavingPlaying() {
            // Any exit from playing offers play again, whatever the media type.
            scene.showPlayButtonWithAccessibilityInfo(PLAY);
        }
    };

    /**
     * Everything here runs synchronously, and addListeners comes last. No player event can reach
     * the listeners before every button and scrub handler is in place.
     */
    public TransportControlsPresenter(final TransportControlsScene transportControlsScene, final SMPCommandable smpCommandable,
                                      SMPObservable smpObservable, final VolumeControlScene volumeControlScene,
                                      final CanManageAudioVolume canManageAudioVolume,
                                      final UINavigationController uiNavigationController,
                                      UiConfigOptionsFactory uiConfigOptionsFactory, TimeZone timeZone) {
        this.scene = transportControlsScene;
        this.smpObservable = smpObservable;
        this.timeZone = timeZone;

        // Play is the control shown until the first playing event.
        scene.showPlayButtonWithAccessibilityInfo(PLAY);
        scene.addPlayButtonListener(new ButtonEvent() {
            @Override
            public void clicked() {
                smpCommandable.play();
            }
        });
        scene.addPauseButtonListener(new ButtonEvent() {
            @Override
            public void clicked() {
                smpCommandable.pause();
            }
        });
        scene.addStopButtonListener(new ButtonEvent() {
            @Override
            public void clicked() {
                smpCommandable.stop();
            }
        });

        scene.showVolumeButton();
        scene.addVolumeButtonListener(new ButtonEvent() {
            @Override
            public void clicked() {
                // Each volume tap tells the player side first, then opens the system volume panel.
                canManageAudioVolume.showVolume();
                volumeControlScene.showVolumeControl();
            }
        });

        // The full-screen buttons start out matching the controller's current mode. The click
        // handlers below only ask for a change and never swap the buttons themselves.
        if (uiNavigationController.isInFullScreen()) {
            scene.hideEnterFullScreen();
            scene.showExitFullScreen();
        } else {
            scene.showEnterFullScreen();
            scene.hideExitFullScreen();
        }
        scene.addFullScreenButtonListener(new ButtonEvent() {
            @Override
            public void clicked() {
                uiNavigationController.enterFullScreen();
            }
        });
        scene.addExitFullScreenButtonListener(new ButtonEvent() {
            @Override
            public void clicked() {
                uiNavigationController.exitFullScreen();
            }
        });

        scene.addScrubEventListener(new ScrubEventListener() {
            @Override
            public void onTouch(int progress) {
                // The label is formatted from the bar's own value. With offset 60000, a touch at
                // bar value 30000 shows 30000 ms, not 90000.
                touching = true;
                scene.setSeekBarLabelText(FormattedTime.fromMilliseconds(progress).toDigitalTime());
                scene.showSeekProgressLabel();
            }

            @Override
            public void onDragTo(int progress) {
                // The seek bar also reports the position updates set from playback; only a drag
                // within a touch moves the label.
                if (touching) {
                    scene.setSeekBarLabelText(FormattedTime.fromMilliseconds(progress).toDigitalTime());
                }
            }

            @Override
            public void scrubTo(long position, int max) {
                // The bar value is relative to the seekable range, so the stored offset is added
                // back before seeking.
                smpCommandable.seekTo(MediaPosition.fromMilliseconds(position + seekOffsetInMilliseconds));
            }

            @Override
            public void onRelease() {
                // Clearing the flag stops onDragTo label updates until the next touch.
                touching = false;
                scene.hideSeekProgressLabel();
            }

            @Override
            public void jumpForward() {
            }

            @Override
            public void jumpBackward() {
            }
        });

        // Subscribes once at construction; attached() repeats the same registration and detached()
        // undoes it.
        addListeners();
    }

    private void addListeners() {
        smpObservable.addMetadataListener(metadataListener);
        smpObservable.addProgressListener(progressListener);
        smpObservable.addPlayingListener(playingListener);
    }

    @Override
    public void detached() {
        // Removal uses the same instances that addListeners registered. This is why the listeners
        // live in final fields instead of being created for each call.
        smpObservable.removeMetadataListener(metadataListener);
        smpObservable.removeProgressListener(progressListener);
        smpObservable.removePlayingListener(playingListener);
    }

    @Override
    public void attached() {
        addListeners();
    }
}
