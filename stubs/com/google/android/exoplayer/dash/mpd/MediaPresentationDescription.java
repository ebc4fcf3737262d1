// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.mpd.MediaPresentationDescription
// (not served by any registry): what the parser reads of an MPD. Times are in milliseconds.
package com.google.android.exoplayer.dash.mpd;

import java.util.List;

public class MediaPresentationDescription {
    public final boolean dynamic;
    public final long duration;
    public final long timeShiftBufferDepth;
    public final UtcTimingElement utcTiming;
    private final List<Period> periods;

    public MediaPresentationDescription(boolean dynamic, long duration, long timeShiftBufferDepth,
                                        UtcTimingElement utcTiming, List<Period> periods) {
        this.dynamic = dynamic;
        this.duration = duration;
        this.timeShiftBufferDepth = timeShiftBufferDepth;
        this.utcTiming = utcTiming;
        this.periods = periods;
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
