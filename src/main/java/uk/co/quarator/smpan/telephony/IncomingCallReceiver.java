/*
 * Listens for phone-state broadcasts and pauses the player when the state is ringing or off-hook.
 * An idle state, or a missing state extra, leaves playback alone.
 */
package uk.co.quarator.smpan.telephony;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import uk.co.quarator.smpan.SMP;

/**
 * Pauses the player when the phone rings or a call is taken.
 */
public final class IncomingCallReceiver extends BroadcastReceiver {
    private final SMP smp;

    public IncomingCallReceiver(SMP smp) {
        this.smp = smp;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Calling equals on the constants means a null state simply fails both tests; repeated
        // ringing and off-hook broadcasts each call pause again.
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state) || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            smp.pause();
        }
    }
}
