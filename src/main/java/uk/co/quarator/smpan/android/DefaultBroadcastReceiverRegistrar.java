/*
 * Registers and unregisters broadcast receivers on a Context, building the IntentFilter from a
 * list of action strings.
 */
package uk.co.quarator.smpan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.List;

public class DefaultBroadcastReceiverRegistrar implements BroadcastReceiverRegistrar {

    private Context context;

    public DefaultBroadcastReceiverRegistrar(Context context) {

        this.context = context;
    }

    @Override
    public void register(BroadcastReceiver broadcastReceiver, List<String> actions) {
        IntentFilter intentFilter = new IntentFilter();
        // A null action list is treated like an empty one, so the receiver is registered with a
        // filter that holds no actions.
        if(actions != null) {
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }
        context.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void unregister(BroadcastReceiver broadcastReceiver) {
        // Context throws IllegalArgumentException when asked to unregister a receiver that is not
        // registered; catching it lets a repeated or early unregister call pass without effect.
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e){
            // Ignore receivers that were not registered
        }
    }

}
