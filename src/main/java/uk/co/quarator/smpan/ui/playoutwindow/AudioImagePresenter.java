/*
 * Listens for metadata updates and shows the holding image only when the item's type is AUDIO,
 * hiding it for any other type. The listener is added at construction, removed on detach and added
 * again on attach.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;

/**
 * Audio has no picture, so the holding image stands in for it; video hides it.
 */
public final class AudioImagePresenter implements AttachmentDetachmentListener {
    private final SMPObservable smpObservable;
    private final SMPObservable.MetadataListener metadataListener;

    public AudioImagePresenter(SMPObservable smpObservable, final HoldingImageScene holdingImageScene) {
        this.smpObservable = smpObservable;
        // The image starts hidden until the first metadata update reports audio.
        holdingImageScene.hideHoldingImage();
        metadataListener = new SMPObservable.MetadataListener() {
            @Override
            public void mediaUpdated(MediaMetadata metadata) {
                if (metadata.getMediaAvType() == MediaMetadata.MediaAvType.AUDIO) {
                    holdingImageScene.showHoldingImage();
                } else {
                    holdingImageScene.hideHoldingImage();
                }
            }
        };
        // The listener is registered here rather than in attached(), because the first attach
        // creates the presenter and does not call attached().
        smpObservable.addMetadataListener(metadataListener);
    }

    @Override
    public void detached() {
        smpObservable.removeMetadataListener(metadataListener);
    }

    @Override
    public void attached() {
        smpObservable.addMetadataListener(metadataListener);
    }
}
