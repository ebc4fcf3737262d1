package uk.co.quarator.smpan.playback;

import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

/**
 * Told the seekable window of a live stream whenever it changes.
 */
public interface TimeShiftBufferDepthListener {
    void timeShiftBufferDepth(TimeStamp startTime, TimeStamp endTime);
}
