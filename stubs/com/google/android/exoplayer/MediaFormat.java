// Stand-in for ExoPlayer r1's com.google.android.exoplayer.MediaFormat (not served by any
// registry): a track's MIME type.
package com.google.android.exoplayer;

public final class MediaFormat {
    public final String mimeType;

    private MediaFormat(String mimeType) {
        this.mimeType = mimeType;
    }

    public static MediaFormat createTextFormat(String trackId, String mimeType, int bitrate, long durationUs, String language) {
        return new MediaFormat(mimeType);
    }
}
