/*
 * Fetches an artwork bitmap for a URL and hands it to a callback, and also supplies a default
 * image.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.graphics.Bitmap;

public interface ArtworkFetcher extends DefaultArtworkFetcher {
    void fetchArtworkImage(String imageUrl, Callback callback);

    interface Callback {
        void onImageFetched(Bitmap bitmap);
    }
}
