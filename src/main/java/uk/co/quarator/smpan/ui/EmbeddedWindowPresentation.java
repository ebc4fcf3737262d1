package uk.co.quarator.smpan.ui;

import uk.co.quarator.smpan.ui.playoutwindow.AndroidPlayoutWindow;

/**
 * How an embedded window behaves: whether a tap plays in full screen, whether playback stops when
 * the host view goes away, and the width over height ratio of the placeholder.
 */
public class EmbeddedWindowPresentation {
    public static final EmbeddedWindowPresentation EMBEDDED =
            new EmbeddedWindowPresentation(false, true, AndroidPlayoutWindow.ASPECT_RATIO_16_9);

    public final boolean playInFullScreen;
    public final boolean stopWhenViewDestroyed;
    public final float widthHeightAspectRatio;

    public EmbeddedWindowPresentation(boolean playInFullScreen, boolean stopWhenViewDestroyed, float widthHeightAspectRatio) {
        this.playInFullScreen = playInFullScreen;
        this.stopWhenViewDestroyed = stopWhenViewDestroyed;
        this.widthHeightAspectRatio = widthHeightAspectRatio;
    }
}
