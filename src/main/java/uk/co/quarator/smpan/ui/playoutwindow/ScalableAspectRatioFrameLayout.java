/*
 * Measures itself from the size the parent offers, the stored ratio and the scale type. Each
 * setter requests a new layout only when its value actually changes.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Sizes itself to the video's width over height ratio inside the space its parent offers: fitted
 * inside it (CENTER_FIT) or covering it (CENTER_CROP). A ratio of 0 fills the space.
 */
public final class ScalableAspectRatioFrameLayout extends FrameLayout {
    private float aspectRatio;
    private PlaybackMode scaleType = PlaybackMode.PLAYBACK_MODE_CENTER_FIT;

    public ScalableAspectRatioFrameLayout(Context context) {
        super(context);
    }

    public ScalableAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
        if (aspectRatio != widthHeightRatio) {
            aspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    public void setScaleType(PlaybackMode scaleType) {
        if (scaleType != null && this.scaleType != scaleType) {
            this.scaleType = scaleType;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (aspectRatio <= 0 || width == 0 || height == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Example: offered 1920x1080 with a ratio of 1.5; 1.78 > 1.5, so the view is wider than
        // the video. FIT sets width to 1080*1.5=1620. CROP keeps width 1920 and sets height to
        // 1920/1.5=1280, which overflows the 1080 offered.
        boolean viewWiderThanVideo = (float) width / height > aspectRatio;
        boolean crop = scaleType == PlaybackMode.PLAYBACK_MODE_CENTER_CROP;
        // Fit with a wider view, or crop with a narrower one, keeps the height and derives the
        // width; the other two cases keep the width and derive the height.
        if (viewWiderThanVideo != crop) {
            width = (int) (height * aspectRatio);
        } else {
            height = (int) (width / aspectRatio);
        }
        // EXACTLY makes the frame and its children measure to the computed size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
