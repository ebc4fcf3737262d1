/*
 * Playback position as a final TimeStamp subtype, created only through its static factories.
 */
package uk.co.quarator.smpan.playercontroller.media;

public final class MediaPosition extends TimeStamp {

    /**
     * UNKNOWN is zero milliseconds, so it equals any other zero position.
     */
    public static final MediaPosition UNKNOWN = fromMilliseconds(0);

    private MediaPosition(long positionInMilliseconds) {
        super(positionInMilliseconds);
    }

    public static MediaPosition fromMilliseconds(long duration) {
        return new MediaPosition(duration);
    }

    public static MediaPosition from(TimeStamp time) {
        return fromMilliseconds(time.toMilliseconds());
    }

    public static MediaPosition fromSeconds(int seconds) {
        // The product is computed in int, so inputs beyond ±2,147,483 seconds wrap before reaching
        // the long field.
        return new MediaPosition(seconds * 1000);
    }
}
