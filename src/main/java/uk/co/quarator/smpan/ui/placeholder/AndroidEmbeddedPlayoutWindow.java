/*
 * A FrameLayout that inflates the placeholder layout and exposes show, hide and set operations for
 * its play button, duration label, guidance message, holding image and default image, so a
 * presenter can drive it through EmbeddedPlayoutWindowScene. A click anywhere on the frame calls
 * each registered play listener in the order it was added. onMeasure forces the frame's height to
 * follow a width/height ratio once one is set. A PlayoutWindow can attach itself into this view
 * group or detach from it.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

public final class AndroidEmbeddedPlayoutWindow extends FrameLayout implements EmbeddedPlayoutWindowScene {
    private TextView playButtonDurationLabel;
    private TextView guidanceMessageView;
    private ImageView playButton;
    private ImageView placeHolderImage;
    private ImageView defaultPlaceholderImage;
    /**
     * Zero, the initial value, means no ratio is enforced and the frame measures normally.
     */
    private float videoAspectRatio;
    /**
     * Listeners are called in insertion order, and one added twice fires twice per click.
     */
    private List<ButtonEvent> playCTAListeners = new ArrayList<ButtonEvent>();

    public AndroidEmbeddedPlayoutWindow(Context context) {
        super(context);
        init();
    }

    public AndroidEmbeddedPlayoutWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AndroidEmbeddedPlayoutWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setAspectRatio(float widthHeightRatio) {
        // Skipping an unchanged ratio avoids a needless layout pass.
        if (videoAspectRatio != widthHeightRatio) {
            videoAspectRatio = widthHeightRatio;
            // requestLayout makes onMeasure run again with the new ratio.
            this.requestLayout();
            this.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring normally first gives the frame valid dimensions even when no ratio correction
        // follows.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (videoAspectRatio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // With a height spec of 0 this is Infinity, the deformation becomes -1, and the height
            // is then derived from the width.
            float viewAspectRatio = (float) width / height;
            // Example: width 1080 and height 1920 give 0.5625, and a 16:9 video (1.778) gives
            // 1.778 / 0.5625 - 1 ≈ 2.16.
            float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;

            // A 1% tolerance ignores small mismatches from integer rounding.
            if (Math.abs(aspectDeformation) > 0.01f) {
                // Width is kept and height derived; in the example, 1080 / 1.778 truncates to 607.
                height = (int) (width / videoAspectRatio);

                // EXACTLY specs make the frame and its children take the corrected size.
                super.onMeasure(
                        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    public void hidePlayButton() {
        playButton.setVisibility(View.GONE);
    }

    @Override
    public void showPlayButton() {
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setHoldingImage(Bitmap holdingImage) {
        placeHolderImage.setImageBitmap(holdingImage);
    }

    @Override
    public void showHoldingImage() {
        placeHolderImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideHoldingImage() {
        placeHolderImage.setVisibility(View.GONE);
    }

    @Override
    public void addPlayCTAListener(ButtonEvent buttonEvent) {
        playCTAListeners.add(buttonEvent);
    }

    @Override
    public void attachPlayoutWindow(PlayoutWindow playoutWindow) {
        playoutWindow.attachToViewGroup(this);
    }

    @Override
    public void detachPlayoutWindow(PlayoutWindow playoutWindow) {
        playoutWindow.detachFromViewGroup(this);
    }

    @Override public void showDuration(String formattedTime) {
        playButtonDurationLabel.setVisibility(View.VISIBLE);
        playButtonDurationLabel.setText(formattedTime);
    }

    @Override public void hideDuration() {
        playButtonDurationLabel.setVisibility(View.GONE);
    }

    @Override
    public void setDurationAccessibility(String durationAccessibility) {
        playButtonDurationLabel.setContentDescription(durationAccessibility);
    }

    @Override public void showGuidanceMessage(String guidanceMessage) {
        guidanceMessageView.setText(guidanceMessage);
        guidanceMessageView.setVisibility(View.VISIBLE);
    }

    @Override public void hideGuidanceMessage() {
        guidanceMessageView.setVisibility(View.GONE);
    }

    @Override public void showDefaultPlaceholderImage(Bitmap defaultImage) {
        // Only the bitmap is set; this image's visibility is left to the layout.
        defaultPlaceholderImage.setImageBitmap(defaultImage);
    }

    private void init() {
        // Inflating with this as root adds the layout's children to the frame, so the lookups
        // below search this view.
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.placeholder, this);
        playButton = (ImageView) parentView.findViewById(R.id.placeholder_play_button);
        defaultPlaceholderImage = (ImageView) parentView.findViewById(R.id.default_placeholder_image);
        placeHolderImage = (ImageView) parentView.findViewById(R.id.placeholder_image);
        guidanceMessageView = (TextView) parentView.findViewById(R.id.placeholder_guidance_message);
        playButtonDurationLabel = (TextView) parentView.findViewById(R.id.placeholder_play_button_duration);

        // The listener sits on the whole frame, not on the play button image alone.
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                for (ButtonEvent buttonEvent : playCTAListeners) {
                    buttonEvent.clicked();
                }
            }
        });
    }
}
