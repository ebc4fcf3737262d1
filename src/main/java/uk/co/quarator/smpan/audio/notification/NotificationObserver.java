/*
 * Callback that receives each NotificationEvent the notification system reports.
 */
package uk.co.quarator.smpan.audio.notification;

public interface NotificationObserver {
    void onNewEvent(NotificationEvent event);
}
