/*
 * Drives a media notification from player events and turns notification presses back into player
 * commands. The constructor registers one observer on the player for metadata, playing, paused,
 * stopping and ended events, and one observer on the NotificationSystem for user events. Metadata
 * for an audio item prepares notification info with a pause action that cannot be cancelled; any
 * other item clears that info, so nothing is shown. Playing shows that info, pausing shows a
 * cancelable copy with a play action, and stopping or ending hides the notification, but only if a
 * playing event showed it first.
 */
package uk.co.quarator.smpan.audio.notification;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.model.MediaMetadata;

public class AudioNotificationController {

    private AudioNotificationController.AudioNotificationObserver observer;
    private NotificationSystem serviceController;
    private final int smallIcon;
    private final String defaultTitle;
    private final String defaultSubtitle;
    /**
     * Null until audio metadata arrives and again after non-audio metadata; the playing and paused
     * handlers use it to decide whether to show anything.
     */
    private NotificationInfo notificationInfo;
    private SMP smp;
    /**
     * Kept so the paused notification can be rebuilt from the same metadata with a different
     * action.
     */
    private MediaMetadata currentMetaData;

    public AudioNotificationController(SMP smp, NotificationSystem notificationSystem, @DrawableRes int smallIcon, @NonNull String defaultTitle, @NonNull String defaultSubtitle) {
        this.smp = smp;
        this.serviceController = notificationSystem;

        this.smallIcon = smallIcon;
        this.defaultTitle = defaultTitle;
        this.defaultSubtitle = defaultSubtitle;

        setupObserver();
        setupUserInteractionObservable();
    }

    /**
     * A new builder each time, so an item without a title or subtitle shows the defaults rather
     * than the previous item's.
     */
    private NotificationBuilder defaultNotificationBuilder() {
        return new NotificationBuilder()
                .withIconId(smallIcon)
                .withTitle(defaultTitle)
                .withSubtitle(defaultSubtitle);
    }

    /**
     * Maps notification buttons to player calls; any event other than CANCEL, PAUSE or PLAY is
     * ignored.
     */
    private NotificationObserver interactionObserver = new NotificationObserver() {
        @Override
        public void onNewEvent(NotificationEvent event) {
            if (event == NotificationEvent.CANCEL) {
                smp.stop();
            } else if (event == NotificationEvent.PAUSE) {
                smp.pause();
            } else if (event == NotificationEvent.PLAY) {
                smp.play();
            }
        }
    };

    private void setupUserInteractionObservable() {
        serviceController.observe(interactionObserver);
    }

    private void setupObserver() {
        observer = new AudioNotificationObserver();
        smp.addMetadataListener(observer);
        smp.addPlayingListener(observer);
        smp.addPausedListener(observer);
        smp.addStoppingListener(observer);
        smp.addEndedListener(observer);
    }

    private class AudioNotificationObserver implements SMPObservable.MetadataListener, SMPObservable.PlayerState.Playing, SMPObservable.PlayerState.Paused, SMPObservable.PlayerState.Stopped, SMPObservable.PlayerState.Ended {

        /**
         * Set only by playing; onHideNotification hides only while this is true, so a stop or end
         * with no earlier playing event never calls hide.
         */
        boolean isRegistered = false;

        @Override
        public void mediaUpdated(MediaMetadata metadata) {

            if (metadata.getMediaAvType() == MediaMetadata.MediaAvType.AUDIO) {
                currentMetaData = metadata;
                notificationInfo = defaultNotificationBuilder()
                        .fromMetadata(metadata)
                        .withAction(NotificationEvent.PAUSE)
                        .withCancelable(false)
                        .build();
            } else {
                notificationInfo = null;
            }

        }

        @Override
        public void playing() {
            // With no audio info, a playing event hides any notification left over from an earlier
            // audio item.
            if (notificationInfo != null) {
                if (!isRegistered) {
                    isRegistered = true;
                }
                serviceController.show(notificationInfo);
            } else {
                onHideNotification();
            }
        }

        @Override
        public void leavingPlaying() {

        }

        @Override
        public void paused() {
            // Builds from currentMetaData, which still holds the last audio item; the
            // notificationInfo check stops this from showing for a non-audio item.
            if(notificationInfo != null) {
                NotificationInfo pausedNotificationInfo = defaultNotificationBuilder()
                        .fromMetadata(currentMetaData)
                        .withAction(NotificationEvent.PLAY)
                        .withCancelable(true)
                        .build();
                serviceController.show(pausedNotificationInfo);
            }
        }

        @Override
        public void stopped() {
            onHideNotification();
        }

        @Override
        public void ended() {
            onHideNotification();
        }

        private void onHideNotification() {
            if (isRegistered) {
                serviceController.hide();
                isRegistered = false;
            }
        }
    }
}
