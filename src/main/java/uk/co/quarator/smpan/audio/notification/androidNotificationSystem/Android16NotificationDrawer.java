package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Drawer used below API 21: switches between a foreground-service notification and a plain posted
 * one under the same id.
 */
public class Android16NotificationDrawer implements NotificationDrawerInterface {

    @Override
    public void showNotification(Service originService, int notificationId, Notification notification, boolean showNotificationPerma) {
        if (showNotificationPerma) {
            // clear any plain notification, then show it as a foreground service notification
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(originService);
            // The plain copy goes before the foreground one appears, so only one entry shows.
            mNotificationManager.cancel(AndroidNotificationFramework.NOTIFICATION_ID);
            originService.startForeground(notificationId, notification);

        } else { // leave the foreground state, removing its notification, and post a plain notification instead
            originService.stopForeground(true);
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(originService);
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Removes id 1, then sends the delete intent so listeners get CANCEL. notification must carry
     * a delete intent, and a cancelled PendingIntent is only logged.
     */
    @Override
    public void hideNotification(Service originService, int notificationId, Notification notification) {
        NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(originService);
        mNotificationManager.cancel(AndroidNotificationFramework.NOTIFICATION_ID);
        try { // fire the delete intent as if the notification had been dismissed
            notification.deleteIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
