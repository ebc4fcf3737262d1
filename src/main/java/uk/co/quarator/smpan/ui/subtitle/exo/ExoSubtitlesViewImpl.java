/*
 * Renders ExoPlayer cues by inflating a layout that holds an ExoPlayer SubtitleLayout into itself
 * and passing each cue list straight to it.
 */
package uk.co.quarator.smpan.ui.subtitle.exo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.SubtitleLayout;

import java.util.List;

import uk.co.quarator.avp_droid.R;

public final class ExoSubtitlesViewImpl extends ExoSubtitlesView {

    private SubtitleLayout subtitleLayout;

    public ExoSubtitlesViewImpl(Context context) {
        super(context);
        initView();
    }

    public ExoSubtitlesViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExoSubtitlesViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so subtitleLayout is set before renderSubtitles can run; the
     * inflated layout must contain a SubtitleLayout with the subtitles id for the cast and lookup
     * to succeed.
     */
    private void initView() {
        View viewGroup = LayoutInflater.from(getContext()).inflate(R.layout.subtitle_layout, this);
        subtitleLayout = (SubtitleLayout) viewGroup.findViewById(R.id.subtitles);
        // Fixes the text at 20 scale-independent pixels, so its size follows the user's font scale
        // setting.
        subtitleLayout.setFixedTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    @Override
    public final void renderSubtitles(List<Cue> cuesList) {
        subtitleLayout.setCues(cuesList);
    }
}
