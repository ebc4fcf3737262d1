/*
 * Collects optional icon, title and subtitle defaults through chained setters, then wires the
 * Android notification stack and an AudioNotificationController to a player. build assembles a
 * NotificationSystemImpl from framework, factory and broadcast parts that share one Context.
 * Broadcast receivers are registered through a DefaultBroadcastReceiverRegistrar.
 */
package uk.co.quarator.smpan.audio.notification;

import android.content.Context;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.android.BroadcastReceiverRegistrar;
import uk.co.quarator.smpan.android.DefaultBroadcastReceiverRegistrar;
import uk.co.quarator.smpan.audio.notification.androidNotificationSystem.AndroidBroadcast;
import uk.co.quarator.smpan.audio.notification.androidNotificationSystem.AndroidNotificationFactory;
import uk.co.quarator.smpan.audio.notification.androidNotificationSystem.AndroidNotificationFramework;
import uk.co.quarator.smpan.audio.notification.androidNotificationSystem.NotificationSystemImpl;

public class DefaultAudioNotificationBuilder {
    /**
     * Any value left unset falls back to these, and they are what a notification shows when an
     * item's metadata has no title or subtitle.
     */
    private int smallIcon = R.drawable.smp_notification_default_small_icon;
    private String defaultTitle = "BBC";
    private String defaultSubtitle = "";

    public DefaultAudioNotificationBuilder withSmallIcon(int smallIconId) {
        smallIcon = smallIconId;
        return this;
    }

    public DefaultAudioNotificationBuilder withTitle(String titleString) {
        defaultTitle = titleString;
        return this;
    }

    public DefaultAudioNotificationBuilder withSubtitle(String subtitleString) {
        defaultSubtitle = subtitleString;
        return this;
    }

    /**
     * Each call creates another notification system and controller, and each one registers its own
     * listeners on smp.
     */
    public void build(Context context, SMP smp){
        BroadcastReceiverRegistrar broadcastReceiverRegistrar = new DefaultBroadcastReceiverRegistrar(context);
        NotificationSystem notificationSystem = new NotificationSystemImpl(
                new AndroidNotificationFramework(context),
                new AndroidNotificationFactory(context),
                new AndroidBroadcast(broadcastReceiverRegistrar));

        // The controller is not stored; it stays reachable only through the listeners its
        // constructor registers on smp and on the notification system.
        new AudioNotificationController(smp, notificationSystem, smallIcon, defaultTitle, defaultSubtitle);
    }
}
