package uk.co.quarator.smpan.ui.playoutwindow;

/**
 * How the video fills its frame: fitted inside it with bars, or cropped to fill it.
 */
public enum PlaybackMode {
    PLAYBACK_MODE_CENTER_FIT,
    PLAYBACK_MODE_CENTER_CROP
}
