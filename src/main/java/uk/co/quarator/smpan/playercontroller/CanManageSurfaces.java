package uk.co.quarator.smpan.playercontroller;

import android.view.Surface;

import uk.co.quarator.smpan.ui.subtitle.SubtitlesHolder;

/**
 * Surfaces and subtitle holders the video and subtitles are drawn on.
 */
public interface CanManageSurfaces {
    void attachSurface(Surface surface);

    void detachSurface(Surface surface);

    void attachSubtitlesToHolder(SubtitlesHolder subtitlesHolder);

    void detachSubtitlesFromHolder(SubtitlesHolder subtitlesHolder);
}
