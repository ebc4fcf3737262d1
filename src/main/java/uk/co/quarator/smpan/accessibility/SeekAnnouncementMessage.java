/*
 * Builds a spoken seek announcement from a MediaProgress by turning its position and end time,
 * both in milliseconds, into worded durations through FormattedTime.
 */
package uk.co.quarator.smpan.accessibility;

import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.ui.FormattedTime;

public class SeekAnnouncementMessage implements AnnouncementMessage {

    private MediaProgress mediaProgress;

    public SeekAnnouncementMessage(MediaProgress mediaProgress){
        this.mediaProgress = mediaProgress;
    }

    @Override
    public String getMessage() {
        String elapsedTime = FormattedTime.fromMilliseconds(mediaProgress.getPositionInMilliseconds()).toWords();
        String totalTime = FormattedTime.fromMilliseconds(mediaProgress.getEndTimeInMilliseconds()).toWords();

        // Position comes first and total second; both are read from mediaProgress each time
        // getMessage runs, not at construction.
        return String.format("Seeking to %s of %s",
                elapsedTime,
                totalTime);
    }
}
