/*
 * Builds the media-style notification from NotificationInfo: title, subtitle and icon come from
 * the info, a delete intent that broadcasts CANCEL is always attached, and at most one action
 * button is added whose broadcast carries the event name. Both pending intents target
 * AndroidBroadcast inside this app's package.
 */
package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;

import uk.co.quarator.smpan.audio.notification.NotificationEvent;
import uk.co.quarator.smpan.audio.notification.NotificationInfo;

public class AndroidNotificationFactory implements NotificationSystemImpl.NotificationFactory {
    private Context context;

    public AndroidNotificationFactory(Context context) {
        this.context = context;
    }

    @Override
    public Notification createFrom(NotificationInfo notificationInfo) {
        NotificationCompat.MediaStyle style = new NotificationCompat.MediaStyle();
        NotificationCompat.Builder builder = (NotificationCompat.Builder) new NotificationCompat.Builder(context)
                .setContentTitle(notificationInfo.getTitle())
                .setContentText(notificationInfo.getSubtitle())
                .setSmallIcon(notificationInfo.getIconId())
                .setVisibility(Notification.VISIBILITY_PUBLIC)
                .setStyle(style);

        addDeleteIntent(builder);

        // With no action the notification has no buttons and the compact view is left unset.
        if (notificationInfo.getAction() != null) {
            // Show the first action in the compact view of the notification
            style.setShowActionsInCompactView(0);
            // The button label is the enum constant name, e.g. PAUSE, and the same name travels as
            // the broadcast extra.
            builder.addAction(notificationInfo.getAction().iconId,
                              notificationInfo.getAction().name(),
                              getActionIntent(notificationInfo.getAction()));
        }

        return builder.build();
    }

    private void addDeleteIntent(NotificationCompat.Builder builder) {
        // create the delete intent broadcast
        Intent intent = new Intent(AndroidBroadcast.BROADCAST_INTENT_DELETE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(AndroidBroadcast.EVENT_KEY, NotificationEvent.CANCEL.name());
        // Request code 1 is shared with the action intent, but the actions differ, so Android
        // keeps the two PendingIntents separate; FLAG_UPDATE_CURRENT rewrites the extra of an
        // existing matching one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,1,intent,PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setDeleteIntent(pendingIntent);
    }

    private PendingIntent getActionIntent(NotificationEvent action) {
        // Create an intent that specifies desired action
        Intent intent = new Intent(AndroidBroadcast.BROADCAST_INTENT_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(AndroidBroadcast.EVENT_KEY, action.name());
        // Every action intent has the same action and request code, so they resolve to one
        // PendingIntent: building a PAUSE button after a PLAY one rewrites its extra to PAUSE.
        PendingIntent mediaButtonPendingIntent =
                PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return mediaButtonPendingIntent;
    }

}
