/*
 * Keeps the top bar in step with media metadata. A metadata listener shows the bar when there is a
 * title or a subtitle, and fills or hides each title line. The listener is registered in the
 * constructor, removed on detach and added again on attach.
 */
package uk.co.quarator.smpan.ui.topbar;

import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.model.MediaContentEpisodeSubTitle;
import uk.co.quarator.smpan.media.model.MediaContentEpisodeTitle;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.ui.AttachmentDetachmentListener;
import uk.co.quarator.smpan.ui.config.UiConfigOptionsFactory;

public final class TopBarPresenter implements AttachmentDetachmentListener {
    private final SMPObservable smpObservable;
    private final SMPObservable.MetadataListener                   metadataListener;

    public TopBarPresenter(final SMPObservable smpObservable,
                             final TopBarScene topBarScene,
                             final UiConfigOptionsFactory uiConfigOptionsFactory) {
        this.smpObservable = smpObservable;
        metadataListener = new SMPObservable.MetadataListener() {
            @Override
            public void mediaUpdated(MediaMetadata metadata) {

                // Bar visibility ignores the hideTitles option, so metadata that has titles while
                // hideTitles is on shows the bar with both title lines hidden.
                if(metadata.hasTitle() || metadata.hasSubtitle())
                {
                    topBarScene.show();
                }else {
                    topBarScene.hide();
                }

                // The UI config is read on every update, so a changed hideTitles option applies
                // from the next metadata event.
                if (metadata.hasTitle() && !uiConfigOptionsFactory.getUiConfigOptions().hideTitles()) {
                    String title = titleStringFromMetaData(metadata);
                    topBarScene.showTitle(title);
                } else {
                    topBarScene.hideTitle();
                }

                if (metadata.hasSubtitle() && !uiConfigOptionsFactory.getUiConfigOptions().hideTitles()) {
                    String subtitle = secondTitleStringFromMetaData(metadata);
                    topBarScene.showSecondaryTitle(subtitle);
                } else {
                    topBarScene.hideSecondaryTitle();
                }
            }

            private String titleStringFromMetaData(MediaMetadata metadata) {
                MediaContentEpisodeTitle title = metadata.getTitle();
                // A null title gives an empty string, which is still passed to showTitle instead
                // of hiding the line.
                return title == null ? "" : title.toString();
            }

            private String secondTitleStringFromMetaData(MediaMetadata metadata) {
                MediaContentEpisodeSubTitle subtitle = metadata.getSubtitle();
                return subtitle == null ? "" : subtitle.toString();
            }
        };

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
