/*
 * End time of media as a TimeStamp subtype, created only through its static factories because the
 * constructor is private.
 */
package uk.co.quarator.smpan.playercontroller.media;

public class MediaEndTime extends TimeStamp {

    private MediaEndTime(long durationInMilliseconds) {
        super(durationInMilliseconds);
    }


    public final static MediaEndTime fromMilliseconds(long duration) {
        return new MediaEndTime(duration);
    }

    public final static MediaEndTime fromSeconds(int duration) {
        // Multiplies in int before widening to long, so inputs beyond ±2,147,483 seconds wrap.
        return new MediaEndTime(duration * 1000);
    }

    public static MediaEndTime from(TimeStamp time) {
        return fromMilliseconds(time.toMilliseconds());
    }
}
