/*
 * Hosts the single audio notification with id 1: each start command reads the notification and its
 * cancelable flag from the intent and hands them to an API-level-specific drawer, which shows it
 * either in the foreground or as a plain notification. Removing the app's task asks the drawer to
 * hide it and fire its delete intent, and destroying the service cancels any plain notification
 * left behind.
 */
package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

/**
 * Render / dispose of a single Notification Bar notification.
 */
public class AudioNotificationService extends Service {

    private static final String TAG = "AudioNotif";

    private Notification notification;
    /**
     * Stays null until the first start command that carries an intent, which is why onTaskRemoved
     * checks it.
     */
    private NotificationDrawerInterface iNotificationDrawer;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped, keeping the previous drawer and notification.
        if (intent != null) {
            // determine the right Drawer implementation by API level
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                iNotificationDrawer = new Android21NotificationDrawer();
            } else {
                iNotificationDrawer = new Android16NotificationDrawer();
            }

            // A missing extra reads as false, so the notification is then treated as not
            // cancelable and kept in the foreground.
            boolean isCancelable = intent.getBooleanExtra(AndroidNotificationFramework.NOTIFICATION_CANCELABLE_KEY, false);

            notification = intent.getParcelableExtra(AndroidNotificationFramework.NOTIFICATION_KEY);

            // forward the drawer decision to the interface
            int notificationIdentifier = AndroidNotificationFramework.NOTIFICATION_ID;
            // The flag is negated: a non-cancelable notification goes to the foreground, a
            // cancelable one is posted as a plain, swipeable notification.
            iNotificationDrawer.showNotification(this,
                    notificationIdentifier,
                    notification,
                    !isCancelable
            );

        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // A paused notification is a plain one, which stopping the service would leave behind.
        NotificationManagerCompat.from(this).cancel(AndroidNotificationFramework.NOTIFICATION_ID);
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemovsed: ");
        if (iNotificationDrawer != null) {
            iNotificationDrawer.hideNotification(this,
                    AndroidNotificationFramework.NOTIFICATION_ID,
                    notification);
        }
        super.onTaskRemoved(rootIntent);
    }

    public static class LocalBinder extends Binder {
        /**
         * Gives a bound client direct access to this service instance.
         */
        public AudioNotificationService audioNotificationService;

        public LocalBinder(AudioNotificationService audioNotificationService) {
            this.audioNotificationService = audioNotificationService;
        }
    }

}
