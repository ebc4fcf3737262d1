/*
 * Connects the window view to the player. Surfaces go to the surface manager as they appear and
 * disappear, and loading, metadata and encoding events set the spinner, the scale type and the
 * frame ratio. Subtitles are attached to the holder and the three listeners are added at
 * construction and on each attach, then undone on detach.
 */
package uk.co.quarator.smpan.ui.playoutwindow;

import android.view.Surface;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.CanManageSurfaces;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;

/**
 * Hands the window's video surface and subtitles holder to the player, shows the spinner while
 * loading, and fits the video frame to the stream's ratio and the request's playback mode.
 */
public final class PlayoutWindowPresenter implements AttachmentDetachmentListener {
    private final PlayoutWindowInterface playoutWindow;
    private final SMPObservable smpObservable;
    private final CanManageSurfaces canManageSurfaces;

    private final SMPObservable.PlayerState.Loading loadingListener = new SMPObservable.PlayerState.Loading() {
        @Override
        public void loading() {
            playoutWindow.showLoading();
        }

        @Override
        public void leavingLoading() {
            playoutWindow.hideLoading();
        }
    };

    private final SMPObservable.MetadataListener metadataListener = new SMPObservable.MetadataListener() {
        @Override
        public void mediaUpdated(MediaMetadata metadata) {
            playoutWindow.setScaleType(metadata.getPlaybackMode());
        }
    };

    private final SMPObservable.MediaEncodingListener mediaEncodingListener = new SMPObservable.MediaEncodingListener() {
        @Override
        public void mediaEncodingUpdated(MediaEncodingMetadata mediaEncodingMetadata) {
            // Only a positive ratio is applied; a zero or negative value keeps the ratio already
            // set, such as the 16:9 default.
            if (mediaEncodingMetadata.widthHeightRatio() > 0) {
                playoutWindow.setAspectRatio(mediaEncodingMetadata.widthHeightRatio());
            }
        }
    };

    public PlayoutWindowPresenter(final PlayoutWindowInterface playoutWindow, SMPCommandable smpCommandable,
                                  SMPObservable smpObservable, final CanManageSurfaces canManageSurfaces) {
        this.playoutWindow = playoutWindow;
        this.smpObservable = smpObservable;
        this.canManageSurfaces = canManageSurfaces;

        // Starts at 16:9 with no spinner, so the frame has a shape before any encoding data
        // arrives.
        playoutWindow.setAspectRatio(AndroidPlayoutWindow.ASPECT_RATIO_16_9);
        playoutWindow.hideLoading();
        // The surface listener is set once here and stays in place across detach and attach,
        // unlike the observable listeners.
        playoutWindow.setSurfaceStateListener(new PlayoutWindowScene.SurfaceStateListener() {
            @Override
            public void attached(Surface surface) {
                canManageSurfaces.attachSurface(surface);
            }

            @Override
            public void detached(Surface surface) {
                canManageSurfaces.detachSurface(surface);
            }
        });
        addListeners();
    }

    private void addListeners() {
        // The subtitles holder is paired with the player each time listeners are added and
        // unpaired on detach.
        canManageSurfaces.attachSubtitlesToHolder(playoutWindow.subtitlesHolder());
        smpObservable.addLoadingListener(loadingListener);
        smpObservable.addMetadataListener(metadataListener);
        smpObservable.addMediaEncodingListener(mediaEncodingListener);
    }

    @Override
    public void detached() {
        // Reverses addListeners step for step, so a detach followed by an attach leaves the same
        // registrations.
        canManageSurfaces.detachSubtitlesFromHolder(playoutWindow.subtitlesHolder());
        smpObservable.removeLoadingListener(loadingListener);
        smpObservable.removeMetadataListener(metadataListener);
        smpObservable.removeMediaEncodingListener(mediaEncodingListener);
    }

    @Override
    public void attached() {
        addListeners();
    }
}
