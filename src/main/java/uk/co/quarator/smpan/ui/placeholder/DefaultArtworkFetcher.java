/*
 * Supplies a fallback bitmap; the NULL instance returns null, so callers must cope with a null
 * image.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.graphics.Bitmap;

public interface DefaultArtworkFetcher {
    /**
     * Has no default image.
     */
    DefaultArtworkFetcher NULL = new DefaultArtworkFetcher() {
        @Override
        public Bitmap getDefaultImage() {
            return null;
        }
    };

    Bitmap getDefaultImage();
}
