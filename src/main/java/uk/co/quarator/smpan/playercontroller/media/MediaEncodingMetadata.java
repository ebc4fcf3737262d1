/*
 * Immutable pair of a bitrate and a width-to-height ratio, with value equality over both fields, a
 * matching hash code and a labelled text form.
 */
package uk.co.quarator.smpan.playercontroller.media;

@SuppressWarnings("PMD.PairedStatement")
public class MediaEncodingMetadata {

    public static final int UNKNOWN_BITRATE = -1;

    private final int bitrate;
    private final float widthHeightRatio;

    public MediaEncodingMetadata(int bitrate, float widthHeightRatio) {
        this.bitrate = bitrate;
        this.widthHeightRatio = widthHeightRatio;
    }

    @Override
    public String toString() {
        return "Player Info:: " +
                "WidthHeightRatio:" + widthHeightRatio +
                " Bitrate:" + bitrate;
    }

    public int bitrate() {
        return bitrate;
    }

    public float widthHeightRatio() {
        return widthHeightRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediaEncodingMetadata that = (MediaEncodingMetadata) o;

        if (bitrate != that.bitrate) {
            return false;
        }
        // Float == treats +0.0f and -0.0f as equal, and treats NaN as unequal to itself, so a NaN
        // ratio never equals another instance, even one with the same fields.
        return widthHeightRatio == that.widthHeightRatio;
    }

    @Override
    public int hashCode() {
        // Both zeros map to 0, because -0.0f != +0.0f is false, which keeps the hash consistent
        // with equals; e.g. bitrate 1000 and ratio 0 give 31000.
        return 31 * bitrate + (widthHeightRatio != +0.0f ? Float.floatToIntBits(widthHeightRatio) : 0);
    }
}
