/*
 * Shows or hides a notification and registers an observer of its events.
 */
package uk.co.quarator.smpan.audio.notification;

public interface NotificationSystem {
    void show(NotificationInfo notificationInfo);

    void hide();

    void observe(NotificationObserver notificationObserver);
}
