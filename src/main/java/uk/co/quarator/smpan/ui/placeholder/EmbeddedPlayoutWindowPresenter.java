/*
 * Drives an EmbeddedPlayoutWindowScene from player commands and events, activity callbacks and the
 * navigation controller. A single EmbeddedPlayoutWindowPresenterController is the listener object
 * for all of them. The constructor puts the scene in its initial state, registers listeners and
 * starts an artwork fetch, and the fetch's callback shows the holding image. playInFullScreen
 * decides whether a play click loads full screen or hides the overlays and loads and plays in
 * place, and only the in-place mode subscribes to metadata, ended and full-screen events. detached
 * removes every registration the presenter makes, and attached re-adds those that match the mode.
 */
package uk.co.quarator.smpan.ui.placeholder;

import android.graphics.Bitmap;

import uk.co.quarator.smpan.ActivityCallbacks;
import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.SMPUserInterface;
import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.ButtonEvent;
import uk.co.quarator.smpan.ui.EmbeddedWindowPresentation;
import uk.co.quarator.smpan.ui.fullscreen.UINavigationController;

class EmbeddedPlayoutWindowPresenter implements AttachmentDetachmentListener{
    /**
     * Shared listener object; the same instance is passed to every add and remove, so removals
     * match additions.
     */
    private EmbeddedPlayoutWindowPresenterController embeddedListeners;
    private ActivityCallbacks androidActivityCallbacks;
    private UINavigationController uiNavigationController;
    private final SMPObservable smpObservable;
    private final EmbeddedWindowPresentation embeddedWindowPresentation;

    EmbeddedPlayoutWindowPresenter(final SMPCommandable smpCommandable, SMPObservable smpObservable, SMPUserInterface smpUserInterface, final EmbeddedPlayoutWindowScene embeddedPlayoutWindowScene,
                                   final PlayRequest playRequest, ArtworkFetcher artworkFetcher, ActivityCallbacks androidActivityCallbacks, UINavigationController uiNavigationController,
                                   EmbeddedWindowPresentation embeddedWindowPresentation ) {
        this.smpObservable = smpObservable;
        this.embeddedWindowPresentation = embeddedWindowPresentation;
        this.androidActivityCallbacks = androidActivityCallbacks;
        embeddedListeners = new EmbeddedPlayoutWindowPresenterController(smpCommandable, embeddedPlayoutWindowScene, playRequest,embeddedWindowPresentation, smpUserInterface);
        // The default image is set at once, before any artwork arrives.
        embeddedPlayoutWindowScene.showDefaultPlaceholderImage(artworkFetcher.getDefaultImage());
        embeddedPlayoutWindowScene.hideDuration();
        embeddedPlayoutWindowScene.hideGuidanceMessage();
        embeddedPlayoutWindowScene.hidePlayButton();
        // The presentation's ratio drives the scene's height through its onMeasure.
        embeddedPlayoutWindowScene.setAspectRatio(embeddedWindowPresentation.widthHeightAspectRatio);
        this.uiNavigationController = uiNavigationController;

        attachListeners(smpCommandable, smpObservable, embeddedPlayoutWindowScene, playRequest, uiNavigationController, embeddedWindowPresentation);

        ArtworkFetcher.Callback onImageFetchedCallback = new ArtworkFetcher.Callback() {
            @Override public void onImageFetched(Bitmap bitmap) {
                embeddedPlayoutWindowScene.setHoldingImage(bitmap);
                embeddedPlayoutWindowScene.showHoldingImage();
            }
        };
        // The fetch starts last, after the scene is configured and the listeners are registered,
        // and its callback may come later on another call stack.
        artworkFetcher.fetchArtworkImage(playRequest.getMediaContentHoldingImageURI().toString(), onImageFetchedCallback);
    }

    private void attachListeners(final SMPCommandable smpCommandable, final SMPObservable smpObservable,
                                 final EmbeddedPlayoutWindowScene embeddedPlayoutWindowScene, final PlayRequest playRequest,
                                 UINavigationController uiNavigationController, EmbeddedWindowPresentation embeddedWindowPresentation) {

        ButtonEvent buttonEvent;

        // Full-screen mode only asks the player to load full screen, leaving the placeholder's
        // overlays as they are.
        if(embeddedWindowPresentation.playInFullScreen){
            buttonEvent = new ButtonEvent() {
               @Override public void clicked() {
                   smpCommandable.loadFullScreen(playRequest);
               }
           };
        } else {
            buttonEvent = new ButtonEvent() {
                @Override public void clicked() {
                    // The overlays are hidden before load and play so the playout shows without
                    // the placeholder on top.
                    embeddedPlayoutWindowScene.hidePlayButton();
                    embeddedPlayoutWindowScene.hideHoldingImage();
                    embeddedPlayoutWindowScene.hideGuidanceMessage();
                    embeddedPlayoutWindowScene.hideDuration();
                    smpCommandable.load(playRequest);
                    smpCommandable.play();
                }
            };
            // These three registrations exist only in in-place mode; attached repeats the same
            // condition to restore them.
            uiNavigationController.addFullScreenListener(embeddedListeners);
            smpObservable.addMetadataListener(embeddedListeners);
            smpObservable.addEndedListener(embeddedListeners);
        }
        // The unprepared and stopping listeners are registered in both modes.
        smpObservable.addUnpreparedListener(embeddedListeners);
        embeddedPlayoutWindowScene.addPlayCTAListener(buttonEvent);
        attachActivityCallbackListeners();
        androidActivityCallbacks.addFinishListener(embeddedListeners);
        smpObservable.addStoppingListener(embeddedListeners);

    }

    @Override public void detached() {
        // The controller is given the chance to stop playback first, while its listeners are still
        // registered.
        embeddedListeners.stopOnDetachIfRequired();
        smpObservable.removeMetadataListener(embeddedListeners);
        smpObservable.removeEndedListener(embeddedListeners);
        smpObservable.removeStoppingListener(embeddedListeners);
        smpObservable.removeUnpreparedListener(embeddedListeners);

        androidActivityCallbacks.removePauseListener(embeddedListeners);
        androidActivityCallbacks.removeResumingListener(embeddedListeners);
        androidActivityCallbacks.removeRotationListener(embeddedListeners);
        androidActivityCallbacks.removeFinishListener(embeddedListeners);
        uiNavigationController.removeFullScreenListener(embeddedListeners);
    }

    @Override public void attached(){
        // Mirrors the mode check in attachListeners so a re-attach restores the same set of
        // listeners.
        if (!embeddedWindowPresentation.playInFullScreen) {
            smpObservable.addMetadataListener(embeddedListeners);
            smpObservable.addEndedListener(embeddedListeners);
            uiNavigationController.addFullScreenListener(embeddedListeners);
        }
        smpObservable.addStoppingListener(embeddedListeners);
        smpObservable.addUnpreparedListener(embeddedListeners);
        attachActivityCallbackListeners();
        androidActivityCallbacks.addFinishListener(embeddedListeners);
    }

    /**
     * The pause, resume and rotation registrations are shared by attachListeners and attached.
     */
    private void attachActivityCallbackListeners() {
        androidActivityCallbacks.addPauseListener(embeddedListeners);
        androidActivityCallbacks.addResumeListener(embeddedListeners);
        androidActivityCallbacks.addRotationListener(embeddedListeners);
    }
}
