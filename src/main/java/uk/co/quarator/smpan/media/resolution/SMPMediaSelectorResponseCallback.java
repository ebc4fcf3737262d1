/*
 * Turns a media selector response into the result of a media resolution. A response with no media,
 * or one that fails on the network side, is reported as MediaResolverError. Media whose
 * connections have no playable transport format is reported as PlayableContentNotAvailableError.
 * Otherwise the highest-bitrate playable item is chosen, its connections are ordered by the
 * prioritized transfer formats, and it is wrapped with any caption connections in
 * MediatedContentConnections, which is passed to the resolution callback as a success.
 */
package uk.co.quarator.smpan.media.resolution;

import android.support.annotation.Nullable;

import java.util.List;

import uk.co.quarator.mediaselector.MediaSelectorResponse;
import uk.co.quarator.mediaselector.MediaSelectorResponseCallback;
import uk.co.quarator.mediaselector.NoCaptionsException;
import uk.co.quarator.mediaselector.NoMediaException;
import uk.co.quarator.mediaselector.models.BBCMediaItem;
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.smpan.media.errors.MediaResolverError;
import uk.co.quarator.smpan.media.errors.PlayableContentNotAvailableError;
import uk.co.quarator.smpan.media.model.ItemRetryRule;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;

public class SMPMediaSelectorResponseCallback implements MediaSelectorResponseCallback {
    private MediaResolutionCallback mMediaResolutionCallback;
    private final BBCMediaItemConnection.Filter dashFilter;
    private final MediaContentIdentifier mediaContentIdentifier;
    private final DecoderFactory decoderFactory;
    private ItemRetryRule itemRetryRule;

    public SMPMediaSelectorResponseCallback(MediaContentIdentifier mediaContentIdentifier, MediaResolutionCallback mediaResolutionCallback, DecoderFactory decoderFactory, ItemRetryRule itemRetryRule) {
        this.mediaContentIdentifier = mediaContentIdentifier;
        mMediaResolutionCallback = mediaResolutionCallback;
        // One filter instance is used both for the availability check in onSuccess and for
        // choosing the item, so the item that gets chosen is judged by the same playability rule
        // that let the response through.
        dashFilter = new PlayableContentConnectionFilter();
        this.decoderFactory = decoderFactory;
        this.itemRetryRule = itemRetryRule;
    }

    @Override
    public void onSuccess(MediaSelectorResponse mediaSelectorResponse) {
        if (!mediaSelectorResponse.hasMedia()) {
            mMediaResolutionCallback.mediaResolutionFailure(new MediaResolverError());
        } else if (!mediaSelectorResponse.hasConnectionSatisfying(dashFilter)){
            mMediaResolutionCallback.mediaResolutionFailure(new PlayableContentNotAvailableError());
        } else {
            processResponseWithValidContent(mediaSelectorResponse);
        }
    }

    @Override
    public void onError(MediaSelectorError mediaSelectorError) {
        mMediaResolutionCallback.mediaResolutionFailure(new MediaResolverError());
    }

    private void processResponseWithValidContent(MediaSelectorResponse mediaSelectorResponse) {
        try {
            List<BBCMediaItemConnection> subtitleConnections = getSubtitleBBCMediaItemConnections(mediaSelectorResponse);
            BBCMediaItem bbcMediaItem = mediaSelectorResponse.itemForHighestBitrateSatisfying(dashFilter);
            // Reorders the chosen item's connections in place by the prioritized transfer formats
            // before they are wrapped in MediatedContentConnections.
            bbcMediaItem.sortConnectionsByTransferFormat(PlayableContentManager.getPrioritizedTransferFormats());
            MediatedContentConnections mediatedContentConnections = new MediatedContentConnections(mediaContentIdentifier, subtitleConnections, bbcMediaItem, decoderFactory, itemRetryRule);
            mMediaResolutionCallback.mediaResolutionSuccessful(mediatedContentConnections);
        } catch (NoMediaException e) {
            // Turns the checked NoMediaException into an unchecked exception, so it reaches the
            // caller of onSuccess instead of being reported through mediaResolutionFailure.
            throw new RuntimeException();
        }
    }

    @Nullable
    private List<BBCMediaItemConnection> getSubtitleBBCMediaItemConnections(MediaSelectorResponse mediaSelectorResponse) {
        List<BBCMediaItemConnection> subTitleConnections = null;
        try {
            subTitleConnections = mediaSelectorResponse.itemForCaptions().getConnections();
        } catch (NoCaptionsException e) {
            subTitleConnections = null;
        }
        return subTitleConnections;
    }

    private static class PlayableContentConnectionFilter implements BBCMediaItemConnection.Filter {
        @Override
        public boolean matches(BBCMediaItemConnection bbcMediaItemConnection) {
            return PlayableContentManager.isPlayableTransportFormat(bbcMediaItemConnection.getTransportFormat());
        }
    }
}
