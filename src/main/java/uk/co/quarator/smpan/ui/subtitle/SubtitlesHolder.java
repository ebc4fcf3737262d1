/*
 * A FrameLayout container for subtitle content whose two methods switch its visibility; hiding
 * uses GONE, so the holder also stops taking space in the layout.
 */
package uk.co.quarator.smpan.ui.subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SubtitlesHolder extends FrameLayout {

    public SubtitlesHolder(Context context) {
        super(context);
    }

    public SubtitlesHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitlesHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showSubtitles() {
        setVisibility(View.VISIBLE);
    }

    public void hideSubtitles() {
        setVisibility(View.GONE);
    }
}
