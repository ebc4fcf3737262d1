/*
 * Snapshot of a media start time, current position and end time plus a scrubbable-simulcast flag,
 * readable as time objects or plain numbers. Equality covers all four parts while hashing uses
 * only position and end, and zero() builds an all-zero, non-simulcast value.
 */
package uk.co.quarator.smpan.playercontroller.media;

public final class MediaProgress {

    private MediaStartTime mediaStartTime;
    private final MediaPosition mediaPosition;
    private final MediaEndTime mediaEndTime;
    private final boolean isScrubbableSimulcast;

    public MediaProgress(MediaStartTime mediaStartTime, MediaPosition mediaPosition, MediaEndTime mediaEndTime, boolean isScrubbableSimulcast) {
        this.mediaStartTime = mediaStartTime;
        this.mediaPosition = mediaPosition;
        this.mediaEndTime = mediaEndTime;
        this.isScrubbableSimulcast = isScrubbableSimulcast;
    }

    public final MediaEndTime getEndTime() {
        return mediaEndTime;
    }

    public final long getEndTimeInMilliseconds() {
        return mediaEndTime.toMilliseconds();
    }

    public final MediaPosition getPosition() {
        return mediaPosition;
    }

    /**
     * Rounded through TimeStamp.toSeconds, e.g. 1500 ms gives 2 and 1499 ms gives 1.
     */
    public final long getPositionInSeconds() {
        return mediaPosition.toSeconds();
    }

    public final long getPositionInMilliseconds() {
        return mediaPosition.toMilliseconds();
    }

    public final long getStartTimeInMilliseconds() {
        return mediaStartTime.toMilliseconds();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaProgress that = (MediaProgress) o;

        // Position and end may be null on either side, but this object's start time must be
        // non-null. Each TimeStamp also compares its exact class, so a MediaPosition never equals
        // a plain TimeStamp of the same milliseconds.
        return !(mediaPosition != null ? !mediaPosition.equals(that.mediaPosition) : that.mediaPosition != null) &&
                mediaStartTime.equals(that.mediaStartTime) &&
                isScrubbableSimulcast == that.isScrubbableSimulcast &&
                !(mediaEndTime != null ? !mediaEndTime.equals(that.mediaEndTime) : that.mediaEndTime != null);

    }

    @Override
    public int hashCode() {
        // Start time and flag are left out, which stays consistent with equals but makes values
        // that differ only in those two collide.
        int result = mediaPosition != null ? mediaPosition.hashCode() : 0;
        result = 31 * result + (mediaEndTime != null ? mediaEndTime.hashCode() : 0);
        return result;
    }

    public final String toString() {
        // Prints start/position/end in milliseconds, e.g. 0/1500/60000 (Scrubbable simulcast); all
        // three times must be non-null.
        return String.format("%d/%d/%d%s",
                this.mediaStartTime.toMilliseconds(),
                this.mediaPosition.toMilliseconds(),
                this.mediaEndTime.toMilliseconds(),
                isScrubbableSimulcast ? " (Scrubbable simulcast)" : "");
    }

    public MediaStartTime getStartTime() {
        return mediaStartTime;
    }

    public boolean isScrubbableSimulcast() {
        return this.isScrubbableSimulcast;
    }

    public static MediaProgress zero() {
        // Each from() copies the milliseconds of the plain zero into its own subtype, so the parts
        // pass the exact-class equality checks against other instances of those subtypes.
        TimeStamp zero = TimeStamp.fromMilliseconds(0);
        return new MediaProgress(MediaStartTime.from(zero), MediaPosition.from(zero), MediaEndTime.from(zero), false);
    }
}
