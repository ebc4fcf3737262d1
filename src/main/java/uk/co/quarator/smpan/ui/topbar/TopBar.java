/*
 * An Android view that inflates the top bar layout and shows each title only when text is given
 * for it. The whole bar or either title is hidden by setting it to GONE.
 */
package uk.co.quarator.smpan.ui.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import uk.co.quarator.avp_droid.R;

/**
 * The bar above the video with the title, the secondary title and the top icon tray.
 */
public final class TopBar extends FrameLayout implements TopBarScene {
    private TextView title;
    private TextView secondaryTitle;

    public TopBar(Context context) {
        super(context);
        init();
    }

    public TopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this frame, then caches both title views; both constructors run
     * this first.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.smp_top_bar, this);
        title = (TextView) findViewById(R.id.smp_top_bar_title);
        secondaryTitle = (TextView) findViewById(R.id.smp_top_bar_secondary_title);
    }

    @Override
    public void show() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // GONE takes the bar out of layout, so its space is freed.
        setVisibility(View.GONE);
    }

    @Override
    public void showTitle(String text) {
        // hideTitle leaves the old text in place, but showTitle always sets new text before making
        // the title visible again.
        title.setText(text);
        title.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        title.setVisibility(View.GONE);
    }

    @Override
    public void showSecondaryTitle(String text) {
        secondaryTitle.setText(text);
        secondaryTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSecondaryTitle() {
        secondaryTitle.setVisibility(View.GONE);
    }
}
