/*
 * Start time of media as a TimeStamp subtype; unlike the end and position types, its constructor
 * is public as well as its factories.
 */
package uk.co.quarator.smpan.playercontroller.media;

public class MediaStartTime extends TimeStamp {

    public MediaStartTime(long durationInMilliseconds) {
        super(durationInMilliseconds);
    }


    public final static MediaStartTime fromMilliseconds(long duration) {
        return new MediaStartTime(duration);
    }

    public final static MediaStartTime fromSeconds(int duration) {
        // The product is computed in int, so inputs beyond ±2,147,483 seconds wrap.
        return new MediaStartTime(duration * 1000);
    }

    public static MediaStartTime from(TimeStamp time) {
        return fromMilliseconds(time.toMilliseconds());
    }
}
