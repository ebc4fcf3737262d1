/*
 * Registers a phone-state-change broadcast receiver, built from the player, each time the player
 * starts playing, and unregisters it when playback pauses, stops, ends or hits an error. Each
 * playing callback first removes any earlier set of removal listeners, then registers the receiver
 * and a new set of four listeners held in the fields. Whichever of the four fires first
 * unregisters the receiver and removes all four, so one playing period leads to at most one
 * unregistration.
 */
package uk.co.quarator.smpan.telephony;

import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.android.BroadcastReceiverRegistrar;
import uk.co.quarator.smpan.media.errors.SMPError;

public class TelephonyManagement {

    /**
     * These four fields hold the current set of removal listeners and are replaced on every
     * playing callback.
     */
    private SMPObservable.PlayerState.Ended endedListener;
    private SMPObservable.PlayerState.Stopped stoppedListener;
    private SMPObservable.PlayerState.Paused pausedListener;
    private SMPObservable.PlayerState.Error errorStateListener;

    public TelephonyManagement(final SMP smp, final BroadcastReceiverRegistrar broadcastReceiverRegistrar) {
        final IncomingCallReceiver incomingCallBroadcastReceiver = new IncomingCallReceiver(smp);
        final List<String> filter = new ArrayList<String>(1);
        // The filter has a single action, the system broadcast sent when the call state changes.
        filter.add(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        smp.addPlayingListener(new SMPObservable.PlayerState.Playing() {
            @Override
            public void playing() {
                // A set left from an earlier playing (playing, buffering, playing) is removed first.
                unregisterBroadcastReceiverRemovalListeners(smp);
                broadcastReceiverRegistrar.register(incomingCallBroadcastReceiver, filter);
                // The removal listeners are added after the receiver is registered, so every
                // unregister they do matches a registration.
                registerBroadcastReceiverRemovalListeners(smp, broadcastReceiverRegistrar, incomingCallBroadcastReceiver);
            }

            @Override
            public void leavingPlaying() {

            }
        });

    }

    private void registerBroadcastReceiverRemovalListeners(final SMP smp, final BroadcastReceiverRegistrar broadcastReceiverRegistrar,
                                                           final IncomingCallReceiver incomingCallBroadcastReceiver) {
        endedListener = new SMPObservable.PlayerState.Ended() {
            @Override
            public void ended() {
                broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver);
                // Removing the whole set here stops a later stop or error from unregistering the
                // receiver a second time.
                unregisterBroadcastReceiverRemovalListeners(smp);
            }
        };

        stoppedListener = new SMPObservable.PlayerState.Stopped() {
            @Override
            public void stopped() {
                broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver);
                unregisterBroadcastReceiverRemovalListeners(smp);
            }
        };

        pausedListener = new SMPObservable.PlayerState.Paused(){
            @Override
            public void paused() {
                broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver);
                unregisterBroadcastReceiverRemovalListeners(smp);
            }
        };

        errorStateListener = new SMPObservable.PlayerState.Error() {
            // Leaving the error state does nothing; only entering it unregisters the receiver.
            @Override
            public void leavingError() {

            }

            @Override
            public void error(SMPError errorMessage) {
                broadcastReceiverRegistrar.unregister(incomingCallBroadcastReceiver);
                unregisterBroadcastReceiverRemovalListeners(smp);
            }
        };

        smp.addPausedListener(pausedListener);
        smp.addStoppingListener(stoppedListener);
        smp.addEndedListener(endedListener);
        smp.addErrorStateListener(errorStateListener);
    }

    private void unregisterBroadcastReceiverRemovalListeners(SMP smp) {
        smp.removeStoppingListener(stoppedListener);
        smp.removeEndedListener(endedListener);
        smp.removePausedListener(pausedListener);
        smp.removeErrorStateListener(errorStateListener);
    }
}
