/*
 * Abstract FrameLayout base that lets callers hand ExoPlayer Cue lists over for display without
 * depending on how a subclass lays them out; the constructors only forward to FrameLayout.
 */
package uk.co.quarator.smpan.ui.subtitle.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer.text.Cue;

import java.util.List;

public abstract class ExoSubtitlesView extends FrameLayout {

    public ExoSubtitlesView(Context context) {
        super(context);
    }

    public ExoSubtitlesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoSubtitlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void renderSubtitles(List<Cue> cuesList);
}
