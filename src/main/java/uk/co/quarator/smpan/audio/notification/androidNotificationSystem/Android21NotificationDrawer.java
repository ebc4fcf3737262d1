package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Drawer for API 21 and later: the notification stays on screen while switching between foreground
 * and plain.
 */
public class Android21NotificationDrawer implements NotificationDrawerInterface {


    @Override
    public void showNotification(Service originService, int notificationId, Notification notification, boolean showNotificationPerma) {
        if (showNotificationPerma) {
            // show the notification as a foreground service notification
            originService.startForeground(notificationId, notification);

        } else { // leave the foreground state, keeping its notification, and update it as a plain notification
            // Passing false keeps the notification visible, so it becomes swipeable in place, and
            // notify then refreshes it under the same id.
            originService.stopForeground(false);
            NotificationManagerCompat mNotificationManager = NotificationManagerCompat.from(originService);
            mNotificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Cancels id 1 and fires the delete intent so listeners see CANCEL; a cancelled intent is only
     * logged.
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
