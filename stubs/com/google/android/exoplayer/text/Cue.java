// Stand-in for ExoPlayer r1's com.google.android.exoplayer.text.Cue (not served by any registry):
// one subtitle cue, its text only.
package com.google.android.exoplayer.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
