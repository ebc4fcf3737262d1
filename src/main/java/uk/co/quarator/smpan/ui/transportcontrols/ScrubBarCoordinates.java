/*
 * Immutable pair of a position and a duration in milliseconds, which the presenter hands to the
 * scene to draw the scrub bar. The presenter fills both relative to its seek offset.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

public final class ScrubBarCoordinates {
    public final long mediaPositionInMilliseconds;
    public final long mediaDurationInMilliseconds;

    public ScrubBarCoordinates(long mediaPositionInMilliseconds, long mediaDurationInMilliseconds) {
        this.mediaPositionInMilliseconds = mediaPositionInMilliseconds;
        this.mediaDurationInMilliseconds = mediaDurationInMilliseconds;
    }
}
