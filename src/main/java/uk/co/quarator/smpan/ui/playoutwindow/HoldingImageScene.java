/*
 * Sets the holding image's bitmap and shows or hides that image.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.graphics.Bitmap;

public interface HoldingImageScene {
    void setHoldingImage(Bitmap holdingImage);

    void showHoldingImage();

    void hideHoldingImage();
}
