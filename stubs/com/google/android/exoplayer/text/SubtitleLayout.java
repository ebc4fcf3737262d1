// Stand-in for ExoPlayer r1's com.google.android.exoplayer.text.SubtitleLayout (not served by any
// registry): shows the current cues' text, one line each, centred at the bottom.
package com.google.android.exoplayer.text;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SubtitleLayout extends TextView {

    public SubtitleLayout(Context context) {
        this(context, null);
    }

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setTextColor(0xFFFFFFFF);
        setShadowLayer(4, 0, 0, 0xFF000000);
    }

    public void setFixedTextSize(int unit, float size) {
        setTextSize(unit, size);
    }

    public void setCues(List<Cue> cues) {
        List<CharSequence> lines = new ArrayList<>();
        if (cues != null) {
            for (Cue cue : cues) {
                lines.add(cue.text);
            }
        }
        setText(TextUtils.join("\n", lines));
    }
}
