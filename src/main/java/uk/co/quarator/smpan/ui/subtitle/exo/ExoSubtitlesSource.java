package uk.co.quarator.smpan.ui.subtitle.exo;

/**
 * Where the decoder's subtitle cues come from: they are drawn in the view set here, and nowhere
 * while it is null.
 */
public interface ExoSubtitlesSource {
    void setSubtitlesView(ExoSubtitlesView exoSubtitlesView);
}
