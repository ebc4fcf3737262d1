// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.mpd.UtcTimingElement (not served by
// any registry).
package com.google.android.exoplayer.dash.mpd;

public final class UtcTimingElement {
    public final String schemeIdUri;
    public final String value;

    public UtcTimingElement(String schemeIdUri, String value) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
    }
}
