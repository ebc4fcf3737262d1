package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

/**
 * Map constant values, Bundle keys, and references to context services.
 */
public final class AndroidNotificationFramework implements NotificationSystemImpl.NotificationFramework {

    public static final String NOTIFICATION_KEY = "notification_key";
    public static final String NOTIFICATION_CANCELABLE_KEY = "notification_cancelable";
    /**
     * Also the id both drawers cancel.
     */
    public static final int NOTIFICATION_ID = 1;

    private Context context;

    /**
     * Wrap Android framework service access.
     *
     * @param context The <Code>Context</Code> associated with this app instance.
     */
    public AndroidNotificationFramework(Context context) {
        this.context = context;
    }

    /**
     * Each call delivers a new intent to onStartCommand, which starts the service if needed and
     * redraws the notification.
     */
    @Override
    public void startNotificationService(Notification notification, boolean isCancelable) {
        Intent i = intentFromNotification(notification, isCancelable, context);
        context.startService(i);
    }

    /**
     * Wrap <Code>Intent</Code>-related framework services.
     *
     * @param notification The <Code>Notification</Code> to present.
     * @param isCancelable Boolean value specifying whether notification can be swiped away.
     * @param context The <Code>Context</Code> associated with this app instance.
     * @return An <Code>Intent</Code> starting the audio notification service with the notification.
     */
    @NonNull
    public static Intent intentFromNotification(Notification notification, boolean isCancelable, Context context) {
        Intent i = new Intent(context, AudioNotificationService.class);
        // The service reads both extras back under these keys; a missing cancelable flag is read
        // as false.
        i.putExtra(AndroidNotificationFramework.NOTIFICATION_KEY, notification);
        i.putExtra(AndroidNotificationFramework.NOTIFICATION_CANCELABLE_KEY, isCancelable);
        return i;
    }

    @Override
    public void stopNotificationService() {
        // stopService matches on the component only, so no extras are needed.
        Intent i = new Intent(context, AudioNotificationService.class);
        context.stopService(i);
    }

}
