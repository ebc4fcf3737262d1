/*
 * On an error event it hides the spinner and the chrome, blocks the window's touches and then
 * shows the panel. Leaving error hides the panel and restores touches. The retry button calls
 * play(). Listeners for error state and metadata are added at construction and on each attach, and
 * removed on detach; the holder keeps the holding image matched to the current item's URL.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.graphics.Bitmap;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.placeholder.ArtworkFetcher;
import uk.co.quarator.smpan.ui.systemui.SMPChrome;

/**
 * Shows the error with its retry button while the player is in error, with the chrome hidden and
 * the window's touches held back; retry plays again. It also fetches each item's holding image.
 */
public final class ErrorMessagePresenter implements AttachmentDetachmentListener {
    private final SMPObservable smpObservable;
    private final ErrorMessageScene errorMessageScene;
    private final ArtworkFetcherHolder artwork;

    private final SMPObservable.PlayerState.Error errorListener;
    private final SMPObservable.MetadataListener metadataListener;

    public ErrorMessagePresenter(final SMPCommandable smpCommandable, SMPObservable smpObservable,
                                 final ErrorMessageScene errorMessageScene,
                                 ArtworkFetcher artworkFetcher,
                                 final SMPChrome smpChrome, final PlayoutWindowScene playoutWindowScene,
                                 final HoldingImageScene holdingImageScene) {
        this.smpObservable = smpObservable;
        this.errorMessageScene = errorMessageScene;
        this.artwork = new ArtworkFetcherHolder(artworkFetcher, holdingImageScene);

        // The panel starts hidden, so it appears only after an error event.
        errorMessageScene.hideErrorMessage();
        errorMessageScene.setRetryListener(new ButtonEvent() {
            @Override
            public void clicked() {
                smpCommandable.play();
            }
        });
        errorListener = new SMPObservable.PlayerState.Error() {
            @Override
            public void error(SMPError error) {
                playoutWindowScene.hideLoading();
                smpChrome.hideChrome();
                playoutWindowScene.preventInteraction();
                errorMessageScene.showErrorMessage();
            }

            @Override
            public void leavingError() {
                errorMessageScene.hideErrorMessage();
                playoutWindowScene.allowInteraction();
            }
        };
        metadataListener = new SMPObservable.MetadataListener() {
            @Override
            public void mediaUpdated(MediaMetadata metadata) {
                artwork.fetch(metadata);
            }
        };
        addListeners();
    }

    /**
     * This runs both at construction and on each attach, so detach must remove exactly these two
     * listeners.
     */
    private void addListeners() {
        smpObservable.addErrorStateListener(errorListener);
        smpObservable.addMetadataListener(metadataListener);
    }

    @Override
    public void detached() {
        smpObservable.removeErrorStateListener(errorListener);
        smpObservable.removeMetadataListener(metadataListener);
    }

    @Override
    public void attached() {
        addListeners();
    }

    /**
     * Sets the holding image of the latest item only, so a slow fetch for an earlier item is
     * dropped.
     */
    private static final class ArtworkFetcherHolder {
        private final ArtworkFetcher artworkFetcher;
        private final HoldingImageScene holdingImageScene;
        private String currentUrl;

        ArtworkFetcherHolder(ArtworkFetcher artworkFetcher, HoldingImageScene holdingImageScene) {
            this.artworkFetcher = artworkFetcher;
            this.holdingImageScene = holdingImageScene;
        }

        /**
         * The URL is the metadata's holding image as a string, with null treated as empty. An
         * empty URL sets the default image at once, which may be null. A URL equal to currentUrl
         * is skipped, so repeated metadata for the same item starts no second fetch.
         */
        void fetch(MediaMetadata metadata) {
            final String url = metadata.getMediaContentHoldingImage() == null ? ""
                    : metadata.getMediaContentHoldingImage().toString();
            if (url.isEmpty()) {
                // Clearing currentUrl means a later return to an earlier URL fetches it again, and
                // any fetch still in progress drops its image.
                currentUrl = null;
                holdingImageScene.setHoldingImage(artworkFetcher.getDefaultImage());
                return;
            }
            if (url.equals(currentUrl)) {
                return;
            }
            currentUrl = url;
            // The callback checks its URL against currentUrl when the image arrives. For example,
            // if fetches start for A and then B and A's image arrives last, A no longer equals
            // currentUrl B, so that image is dropped.
            artworkFetcher.fetchArtworkImage(url, new ArtworkFetcher.Callback() {
                @Override
                public void onImageFetched(Bitmap bitmap) {
                    if (url.equals(currentUrl)) {
                        holdingImageScene.setHoldingImage(bitmap);
                    }
                }
            });
        }
    }
}
