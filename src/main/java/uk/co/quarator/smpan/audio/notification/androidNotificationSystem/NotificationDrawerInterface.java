/*
 * Shows and hides a notification by id on behalf of a Service. Showing also takes a flag named
 * showNotificationPerma.
 */
package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.app.Notification;
import android.app.Service;

public interface NotificationDrawerInterface {
    void showNotification(Service originService, int notificationId, Notification notification, boolean showNotificationPerma);

    void hideNotification(Service originService, int notificationId, Notification notification);
}
