/*
 * An Android view that inflates the error layout and serves as both the error scene and the
 * holding image scene by switching its child views between VISIBLE and GONE. Both constructors run
 * init() first, so the child view fields are set before any scene method is called.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.ui.ButtonEvent;

/**
 * The error panel with its retry button, over the holding image shown for audio.
 */
public final class ErrorMessage extends FrameLayout implements ErrorMessageScene, HoldingImageScene {
    private ImageView holdingImage;
    private View errorPanel;

    public ErrorMessage(Context context) {
        super(context);
        init();
    }

    public ErrorMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflates the layout into this frame, then looks up the holding image and the error panel
        // once. The retry button is looked up again on each setRetryListener call.
        LayoutInflater.from(getContext()).inflate(R.layout.smp_error_message, this);
        holdingImage = (ImageView) findViewById(R.id.smp_holding_image);
        errorPanel = findViewById(R.id.smp_error_panel);
    }

    @Override
    public void showErrorMessage() {
        errorPanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorMessage() {
        errorPanel.setVisibility(View.GONE);
    }

    @Override
    public void setRetryListener(final ButtonEvent retryListener) {
        // Each call replaces the button's click listener, so only the most recent retry listener
        // fires.
        findViewById(R.id.smp_retry_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryListener.clicked();
            }
        });
    }

    @Override
    public void setHoldingImage(Bitmap image) {
        holdingImage.setImageBitmap(image);
    }

    @Override
    public void showHoldingImage() {
        holdingImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHoldingImage() {
        // GONE takes the image out of layout, not just out of sight.
        holdingImage.setVisibility(View.GONE);
    }
}
