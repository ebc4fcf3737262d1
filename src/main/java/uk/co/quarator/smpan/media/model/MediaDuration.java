/*
 * Duration value built from milliseconds, with an UNKNOWN sentinel of -1 ms.
 */
package uk.co.quarator.smpan.media.model;

import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

/**
 * Duration of the media
 */
public class MediaDuration extends TimeStamp {
    public static final MediaDuration UNKNOWN = fromMilliseconds(-1);

    private MediaDuration(long durationInMilliseconds) {
        super(durationInMilliseconds);
    }

    public static MediaDuration fromMilliseconds(long duration) {
        return new MediaDuration(duration);
    }

    public boolean isKnown(){
        // This is an identity check: only the UNKNOWN constant counts as unknown, so
        // fromMilliseconds(-1) reports known.
        return this != UNKNOWN;
    }
}
