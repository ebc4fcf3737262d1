/*
 * Bridges notification broadcasts to a single observer: register stores the observer and hands
 * this receiver, with both action strings, to the registrar, and onReceive passes the EVENT_KEY
 * extra of either broadcast to that observer. The factory builds its pending intents from these
 * same action and key constants, so both sides must agree on them.
 */
package uk.co.quarator.smpan.audio.notification.androidNotificationSystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.smpan.android.BroadcastReceiverRegistrar;

public class AndroidBroadcast extends BroadcastReceiver implements NotificationSystemImpl.BroadcastInterface {

    public static final String BROADCAST_INTENT_ACTION = "BROADCAST_INTENT_ACTION";
    public static final String BROADCAST_INTENT_DELETE = "BROADCAST_INTENT_DELETE";
    public static final String EVENT_KEY = "EVENT_KEY";
    /**
     * Replaced on each register call; onReceive reads it without a null check, so broadcasts are
     * only handled after register has run.
     */
    private BroadcastObserver broadcastObserver;
    private BroadcastReceiverRegistrar broadcastRegistrar;

    public AndroidBroadcast(BroadcastReceiverRegistrar receiverRegistrar) {
        this.broadcastRegistrar = receiverRegistrar;
    }

    @Override
    public void register(BroadcastObserver broadcastObserver) {
        this.broadcastObserver = broadcastObserver;
        List<String> filter = new ArrayList<>();
        filter.add(BROADCAST_INTENT_ACTION);
        filter.add(BROADCAST_INTENT_DELETE);
        broadcastRegistrar.register(this, filter);
    }

    @Override
    public void unregister() {
        broadcastRegistrar.unregister(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String broadcastAction = intent.getAction();
        if (BROADCAST_INTENT_ACTION.equals(broadcastAction)
                || BROADCAST_INTENT_DELETE.equals(broadcastAction)) {
            String actionValue = intent.getStringExtra(AndroidBroadcast.EVENT_KEY);
            broadcastObserver.action(actionValue);
        }
    }
}
