/*
 * Turns player errors into monitoring calls: the constructor subscribes to the player's error
 * state, and each error builds an errored heartbeat and passes it with the error to trackError.
 * Leaving the error state does nothing.
 */
package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.errors.SMPError;

class ErrorStatHandler {
    
    private final AvMonitoring avMonitoring;

    ErrorStatHandler(SMP smp, AvMonitoring avMonitoring, final HeartbeatBuilder heartbeatBuilder) {
        this.avMonitoring = avMonitoring;
        smp.addErrorStateListener(new SMPObservable.PlayerState.Error() {

            @Override
            public void error(SMPError error) {
                HeartBeat heartbeat = heartbeatBuilder.makeErroredHeartbeat();
                ErrorStatHandler.this.avMonitoring.trackError(heartbeat, error);
            }

            @Override
            public void leavingError() {

            }
        });
    }
}
