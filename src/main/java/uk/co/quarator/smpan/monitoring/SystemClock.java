package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

/**
 * Time since boot, which never jumps, so differences between two readings are durations.
 */
public final class SystemClock implements Clock {
    @Override
    public TimeStamp time() {
        return TimeStamp.fromMilliseconds(android.os.SystemClock.elapsedRealtime());
    }
}
