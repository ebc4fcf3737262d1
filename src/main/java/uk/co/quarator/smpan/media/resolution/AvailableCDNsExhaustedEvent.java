/*
 * Wraps one SMPError in a public, reassignable field so the error can travel as a single event
 * object.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.smpan.media.errors.SMPError;

public class AvailableCDNsExhaustedEvent {

    public SMPError smpError;

    public AvailableCDNsExhaustedEvent(SMPError errorMessage) {
        this.smpError = errorMessage;
    }
}
