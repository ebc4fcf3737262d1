/*
 * Presenter plugin that watches player errors. On a PlayableContentNotAvailableError, it either
 * stops playback and hands the last seen metadata to the fallback action, if the external player
 * is installed, or shows an install prompt. attachPlugin registers the error listener and a
 * metadata recorder on the observable, and detachPlugin removes both, so they act only between
 * those calls. The recorder keeps the latest metadata, which is null if none has arrived yet. Both
 * prompt buttons stop playback: positive opens the store listing, and neutral records a cancel and
 * hides the prompt.
 */
package uk.co.quarator.smpan.fallback;

import uk.co.quarator.smpan.SMPCommandable;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.errors.PlayableContentNotAvailableError;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.playoutwindow.PlayoutWindow;

final class MediaPlayerPromptPresenter implements PlayoutWindow.Plugin {
    private final PromptView promptView;
    private final PromptViewModel promptViewModel;
    private final MarketPlace marketPlace;
    private final SMPObservable smpObservable;
    private final SMPObservable.PlayerState.Error errorStateListener;
    private final SMPCommandable smpCommandable;

    private NoPlayableContentFallbackAction noPlayableContentFallbackAction;
    private MediaPlayerPromptStats stats;
    private RecordingMetadataListener metadataListener;


    public MediaPlayerPromptPresenter(final PromptView promptView,
                                      PromptViewModel promptViewModel,
                                      MarketPlace marketPlace,
                                      final MediaPlayerDetectionHelper mediaPlayerDetectionHelper,
                                      final SMPCommandable smpCommandable,
                                      final SMPObservable smpObservable,
                                      NoPlayableContentFallbackAction action,
                                      MediaPlayerPromptStats stats) {
        this.promptView = promptView;
        this.promptViewModel = promptViewModel;
        this.marketPlace = marketPlace;
        this.smpCommandable = smpCommandable;
        this.smpObservable = smpObservable;

        noPlayableContentFallbackAction = action;
        this.stats = stats;
        metadataListener = new RecordingMetadataListener();

        // Other error types are ignored, and leavingError does nothing.
        errorStateListener = new SMPObservable.PlayerState.Error() {
            @Override
            public void leavingError() {
            }

            @Override
            public void error(SMPError error) {
                if (error instanceof PlayableContentNotAvailableError) {
                    // Installation is checked on every such error, so a player installed after the
                    // prompt is used the next time.
                    if (mediaPlayerDetectionHelper.isMediaPlayerInstalled()) {
                        // Playback is stopped before the fallback action runs.
                        smpCommandable.stop();
                        noPlayableContentFallbackAction.invoke(metadataListener.getMetadata());
                    } else {
                        MediaPlayerPromptPresenter.this.show();
                    }
                }
            }
        };
    }

    private void show() {
        // The show is counted first; the view then displays itself later, on the main thread.
        stats.shown();

        promptView.show(promptViewModel, new PromptView.Listener() {
            public void positiveActionPerformed() {
                // Unlike the neutral path, this path makes no stats call and does not hide the
                // prompt.
                marketPlace.openItemWithPackageName("air.uk.co.bbc.android.mediaplayer");
                smpCommandable.stop();
            }

            public void neutralActionPerformed() {
                stats.cancelled();
                promptView.hide();
                smpCommandable.stop();
            }
        });
    }

    @Override
    public void detachPlugin() {
        smpObservable.removeErrorStateListener(errorStateListener);
        smpObservable.removeMetadataListener(metadataListener);
    }

    @Override
    public void attachPlugin() {
        smpObservable.addErrorStateListener(errorStateListener);
        smpObservable.addMetadataListener(metadataListener);
    }

    /**
     * Static, since it holds only the last metadata. Each mediaUpdated overwrites it, null
     * included.
     */
    private static class RecordingMetadataListener implements SMPObservable.MetadataListener {
        private MediaMetadata metadata;

        @Override
        public void mediaUpdated(MediaMetadata mediaMetadata) {
            metadata = mediaMetadata;
        }

        public MediaMetadata getMetadata() {
            return metadata;
        }
    }
}
