/*
 * Connects the notification pieces: show registers for broadcasts, builds a Notification through
 * the factory and starts the service with it; hide stops the service and unregisters. Broadcasts
 * from a notification button or a dismissal arrive as event names at the inner observer, which
 * turns them into NotificationEvent values for the observer given to observe.
 */
package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.app.Notification;

import uk.co.quarator.smpan.audio.notification.NotificationEvent;
import uk.co.quarator.smpan.audio.notification.NotificationInfo;
import uk.co.quarator.smpan.audio.notification.NotificationObserver;
import uk.co.quarator.smpan.audio.notification.NotificationSystem;

public class NotificationSystemImpl implements NotificationSystem {


    private NotificationFramework notificationFramework;
    private NotificationFactory notificationFactory;
    private BroadcastInterface androidBroadcast;
    private NotificationObserver interactionObserver;

    public NotificationSystemImpl(NotificationFramework notificationFramework,
                                  NotificationFactory notificationFactory,
                                  BroadcastInterface androidBroadcast) {
        this.notificationFramework = notificationFramework;
        this.notificationFactory = notificationFactory;
        this.androidBroadcast = androidBroadcast;
    }

    @Override
    public void show(NotificationInfo notificationInfo) {
        // Registering before the service starts means a button press or dismissal on the new
        // notification already has a receiver.
        androidBroadcast.register(broadcastObserver);
        Notification notification = notificationFactory.createFrom(notificationInfo);
        notificationFramework.startNotificationService(notification, notificationInfo.isCancelable());
    }


    @Override
    public void hide() {
        notificationFramework.stopNotificationService();
        androidBroadcast.unregister();
    }

    @Override
    public void observe(NotificationObserver interactionObserver) {
        // Read by broadcastObserver without a null check, so observe must be called before a
        // recognized event arrives.
        this.interactionObserver = interactionObserver;
    }

    /**
     * Initialised with the instance, so it exists before show passes it to register.
     */
    private BroadcastInterface.BroadcastObserver broadcastObserver = new BroadcastInterface.BroadcastObserver() {
        @Override
        public void action(String name) {
            if (name.equals(NotificationEvent.CANCEL.name())) {
                interactionObserver.onNewEvent(NotificationEvent.CANCEL);
            }
            else if (name.equals(NotificationEvent.PAUSE.name())) {
                interactionObserver.onNewEvent(NotificationEvent.PAUSE);
            }
            else if (name.equals(NotificationEvent.PLAY.name())) {
                interactionObserver.onNewEvent(NotificationEvent.PLAY);
            }
        }

    };

    public interface BroadcastInterface {
        interface BroadcastObserver {
            void action(String name);
        }

        void register(BroadcastObserver broadcastObserver);
        void unregister();
    }

    public interface NotificationFactory {
        Notification createFrom(NotificationInfo notificationInfo);
    }

    public interface NotificationFramework {
        void startNotificationService(Notification notification, boolean isCancelable);
        void stopNotificationService();
    }
}
