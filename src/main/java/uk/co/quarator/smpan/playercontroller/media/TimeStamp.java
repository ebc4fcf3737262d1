/*
 * Immutable millisecond value with second conversion, arithmetic that returns new instances,
 * ordering and value equality; the media time types extend it.
 */
package uk.co.quarator.smpan.playercontroller.media;

@SuppressWarnings("PMD.PairedStatement")
public class TimeStamp {

    private final long milliseconds;

    public TimeStamp(long milliseconds) {
        this.milliseconds = milliseconds;
    }

    public static TimeStamp fromMilliseconds(long duration) {
        return new TimeStamp(duration);
    }

    public final long toMilliseconds() {
        return milliseconds;
    }

    public final long toSeconds() {
        // Rounds to the nearest second with halves going upward, e.g. 1500 ms gives 2 and -1500 ms
        // gives -1.
        return Math.round(milliseconds / 1000.0);
    }

    public static TimeStamp fromSeconds(int duration) {
        return new TimeStamp(duration * 1000);
    }

    public final TimeStamp subtracting(TimeStamp timeToPlay) {
        // Always returns a plain TimeStamp, even when called on a subclass, so wrap the result
        // with a subtype's from() before comparing it with subtype values.
        return TimeStamp.fromMilliseconds(this.milliseconds - timeToPlay.milliseconds);
    }

    @Override
    public String toString() {
        return "TimeStamp " + milliseconds + "ms";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match means a TimeStamp and a MediaPosition with equal milliseconds are
        // unequal.
        if (o == null || getClass() != o.getClass()) return false;

        TimeStamp that = (TimeStamp) o;

        if (milliseconds != that.milliseconds) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return (int) (milliseconds ^ (milliseconds >>> 32));
    }

    public TimeStamp adding(TimeStamp timeStamp) {
        return fromMilliseconds(this.milliseconds + timeStamp.milliseconds);
    }

    public boolean isLessThan(TimeStamp value) {
        // A null argument gives false rather than an exception.
        return value != null && milliseconds < value.milliseconds;
    }

}
