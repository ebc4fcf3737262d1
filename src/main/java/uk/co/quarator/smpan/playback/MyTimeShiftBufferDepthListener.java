/*
 * Turns DVR window reports into a progress window that slides with the wall clock.
 * timeShiftBufferDepth stores the window length and how far the window's end lags the clock.
 * getMediaProgress rebuilds the start and end from the current clock time, so the window keeps
 * moving between reports. On the first getMediaProgress call after construction or reset, it
 * decides once whether simulcast scrubbing is allowed, and that decision holds until reset.
 */
package uk.co.quarator.smpan.playback;

import android.support.annotation.NonNull;

import uk.co.quarator.smpan.Configuration;
import uk.co.quarator.smpan.monitoring.Clock;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.playercontroller.media.MediaStartTime;
import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

public class MyTimeShiftBufferDepthListener implements TimeShiftBufferDepthListener {

    /**
     * Scrubbing needs a window longer than this: 5 × 60 × 1000 = 300,000 ms.
     */
    public static final TimeStamp FIVE_MINUTES = TimeStamp.fromMilliseconds(5 * 60 * 1000);
    private boolean isFirstProgressUpdate = true;
    /**
     * Stays null until a populated window is reported, and again after reset. While it is null,
     * progress starts at 0.
     */
    private TimeStamp timeshiftBufferDepth;
    private TimeStamp simulcastPlayheadOffset = TimeStamp.fromMilliseconds(0);
    private boolean isScrubbableSimulcast;

    private Clock clock;
    private final Configuration configuration;

    public MyTimeShiftBufferDepthListener(Clock clock, Configuration configuration) {
        this.clock = clock;
        this.configuration = configuration;
    }

    @Override
    public void timeShiftBufferDepth(TimeStamp startTime, TimeStamp endTime) {
        if(startTime.toMilliseconds() != 0){ // do no more work if the DVR window hasn't populated yet
            TimeStamp tmpSeekableDuration = endTime.subtracting(startTime);
            // Example: with the clock at 1,000,000 and endTime at 990,000, the offset is 10,000.
            simulcastPlayheadOffset = clock.time().subtracting(endTime);
            timeshiftBufferDepth = tmpSeekableDuration;
        }
    }

    @NonNull
    public MediaProgress getMediaProgress(MediaPosition position) {
        TimeStamp clockTime = clock.time();

        // Example: with the clock at 1,005,000 and an offset of 10,000, the end is 995,000.
        MediaEndTime mediaEndTime = MediaEndTime.from(clockTime.subtracting(simulcastPlayheadOffset));
        MediaStartTime mediaStartTime = MediaStartTime.fromMilliseconds(0);

        TimeStamp timeShiftBufferDepth = this.timeshiftBufferDepth;

        if (timeShiftBufferDepth != null) {
            // Example: with a depth of 600,000 the start is 1,005,000 − 600,000 − 10,000 =
            // 395,000.
            mediaStartTime = MediaStartTime.from(clockTime.subtracting(timeShiftBufferDepth).subtracting(simulcastPlayheadOffset));
        }

        // Uses whatever depth is known at the first call. Later windows cannot change the flag
        // until reset.
        determineWhetherContentIsScrubbableForFirstUpdate();

        return new MediaProgress(mediaStartTime, position, mediaEndTime, isScrubbableSimulcast);
    }

    private void determineWhetherContentIsScrubbableForFirstUpdate() {
        if (isFirstProgressUpdate) {
            // Example: with live rewind enabled and a depth of 600,000, which is more than
            // 300,000, the content is marked scrubbable.
            if(configuration.isLiveRewindEnabled() && FIVE_MINUTES.isLessThan(timeshiftBufferDepth)){
                isScrubbableSimulcast = true;
            }
            isFirstProgressUpdate = false;
        }
    }

    /**
     * The playhead offset keeps its last value until the next window report replaces it.
     */
    public void reset() {
        isFirstProgressUpdate = true;
        this.timeshiftBufferDepth = null;
        isScrubbableSimulcast = false;
    }
}
