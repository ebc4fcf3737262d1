/*
 * Wires TalkBack behaviour into the player. An accessibility listener keeps the chrome shown while
 * the service is on, a progress listener caches the latest progress, and both the seek bar's
 * spoken description and the jump actions are computed from that cached value. Listeners are
 * registered in the constructor and on each attach and removed on detach. Each registration also
 * asks for the current accessibility state, so the chrome reacts at once. Positions given to the
 * user are relative to the progress start time.
 */
package uk.co.quarator.smpan.ui.accessibility;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.accessibility.SeekAnnouncementMessage;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.FormattedTime;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindowScene;
import uk.co.quarator.smpan.ui.systemui.SMPChrome;
import uk.co.quarator.smpan.ui.transportcontrols.ScrubEventListener;
import uk.co.quarator.smpan.ui.transportcontrols.TransportControlsScene;

/**
 * For TalkBack users: the chrome stays up while TalkBack is on, the seek bar reads the position
 * and duration in words, and its scroll actions jump and announce where they went.
 */
public final class AccessibilityPresenter implements AttachmentDetachmentListener {
    /**
     * Step for one jump action: 10,000 ms, that is ten seconds, in either direction.
     */
    static final long JUMP_IN_MILLISECONDS = 10000;

    private final SMPObservable smpObservable;
    private final Accessibility accessibility;
    /**
     * Replaced on every progress update; until the first update arrives, the description and jumps
     * use this initial value.
     */
    private MediaProgress lastProgress = MediaProgress.zero();

    private final Accessibility.AccessibilityListener accessibilityListener;
    private final SMPObservable.ProgressListener progressListener = new SMPObservable.ProgressListener() {
        @Override
        public void progress(MediaProgress mediaProgress) {
            lastProgress = mediaProgress;
        }
    };

    public AccessibilityPresenter(final SMPCommandable smpCommandable, SMPObservable smpObservable,
                                  Accessibility accessibility, final SMPChrome smpChrome,
                                  final PlayoutWindowScene playoutWindowScene,
                                  TransportControlsScene transportControlsScene) {
        this.smpObservable = smpObservable;
        this.accessibility = accessibility;

        accessibilityListener = new Accessibility.AccessibilityListener() {
            @Override
            public void accessibilityTurnedOn() {
                smpChrome.showChrome();
                // Autohide is turned off so the chrome cannot vanish while a TalkBack user is
                // moving through it. Turning accessibility off re-enables autohide but leaves the
                // chrome showing.
                smpChrome.disableAutohide();
            }

            @Override
            public void accessibilityTurnedOff() {
                smpChrome.enableAutohide();
            }
        };

        transportControlsScene.setSeekBarContentDescriptionProviding(new TransportControlsScene.SeekBarContentDescriptionProviding() {
            @Override
            public CharSequence getSeekBarContentDescription() {
                // Both times are made relative to the start. For example, with start 5,000,
                // position 65,000 and end 3,605,000, the description reads the durations 60,000 ms
                // and 3,600,000 ms.
                long start = lastProgress.getStartTimeInMilliseconds();
                return String.format("%s of %s",
                        FormattedTime.fromMilliseconds(lastProgress.getPositionInMilliseconds() - start).toSentence(),
                        FormattedTime.fromMilliseconds(lastProgress.getEndTimeInMilliseconds() - start).toSentence());
            }
        });

        transportControlsScene.addScrubEventListener(new ScrubEventListener() {
            @Override
            public void jumpForward() {
                jumpBy(JUMP_IN_MILLISECONDS);
            }

            @Override
            public void jumpBackward() {
                jumpBy(-JUMP_IN_MILLISECONDS);
            }

            private void jumpBy(long offset) {
                long start = lastProgress.getStartTimeInMilliseconds();
                long end = lastProgress.getEndTimeInMilliseconds();
                // The target is clamped into the range from start to end. With start 0, end 30,000
                // and position 25,000, a forward jump asks for 35,000 and seeks to 30,000; a
                // backward jump from 4,000 seeks to 0.
                long target = Math.max(start, Math.min(end, lastProgress.getPositionInMilliseconds() + offset));
                smpCommandable.seekTo(MediaPosition.fromMilliseconds(target));
                // The announcement uses a progress that keeps the cached start time, with position
                // equal to target minus start and end equal to end minus start. It reports the
                // requested target, not a confirmed position.
                playoutWindowScene.announceMessage(new SeekAnnouncementMessage(new MediaProgress(
                        lastProgress.getStartTime(), MediaPosition.fromMilliseconds(target - start),
                        MediaEndTime.fromMilliseconds(end - start), lastProgress.isScrubbableSimulcast())));
            }

            // Drag, touch, scrub and release do nothing here; only the two jump actions seek.
            @Override
            public void onDragTo(int progress) {
            }

            @Override
            public void onTouch(int progress) {
            }

            @Override
            public void scrubTo(long position, int max) {
            }

            @Override
            public void onRelease() {
            }
        });

        // Registering at construction makes the presenter active at once, without needing an
        // attached call first.
        addListeners();
    }

    private void addListeners() {
        smpObservable.addProgressListener(progressListener);
        accessibility.addListener(accessibilityListener);
        // Asks for the current state right after adding the listener, so the chrome is set up even
        // when accessibility was already on; the answer comes at once through the same listener.
        accessibility.isAccessibilityOn(accessibilityListener);
    }

    @Override
    public void detached() {
        // While detached, progress is no longer cached, so after reattaching the cached progress
        // stays old until the next update. Autohide is left as it was.
        smpObservable.removeProgressListener(progressListener);
        accessibility.removeListener(accessibilityListener);
    }

    @Override
    public void attached() {
        // Re-registers both listeners and asks for the accessibility state again, so the chrome
        // matches any change made while detached.
        addListeners();
    }
}
