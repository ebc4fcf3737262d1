package uk.co.quarator.smpan.android;

import android.content.BroadcastReceiver;

import java.util.List;

/**
 * Registers broadcast receivers for a list of intent actions.
 */
public interface BroadcastReceiverRegistrar {
    void register(BroadcastReceiver broadcastReceiver, List<String> actions);

    void unregister(BroadcastReceiver broadcastReceiver);
}
