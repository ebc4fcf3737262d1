package uk.co.quarator.smpan.playback.exo;

import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;

import java.util.List;

import uk.co.quarator.smpan.ui.subtitle.exo.ExoSubtitlesSource;
import uk.co.quarator.smpan.ui.subtitle.exo.ExoSubtitlesView;

/**
 * Receives the text track's cues and draws them in the subtitles view, while one is set.
 */
public final class ExoTextRenderer implements TextRenderer, ExoSubtitlesSource {
    private ExoSubtitlesView exoSubtitlesView;

    @Override
    public void onCues(List<Cue> cues) {
        if (exoSubtitlesView != null) {
            exoSubtitlesView.renderSubtitles(cues);
        }
    }

    @Override
    public void setSubtitlesView(ExoSubtitlesView exoSubtitlesView) {
        this.exoSubtitlesView = exoSubtitlesView;
    }
}
