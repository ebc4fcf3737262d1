// Stand-in for ExoPlayer r1's com.google.android.exoplayer.text.TextRenderer (not served by any
// registry).
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {
    void onCues(List<Cue> cues);
}
