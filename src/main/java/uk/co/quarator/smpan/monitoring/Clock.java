/*
 * Single source of the current TimeStamp; SystemClock in this package implements it with
 * boot-relative time.
 */
package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

public interface Clock {
    TimeStamp time();
}
