/*
 * Turns a media item's connections into ResolvedContentConnections, each carrying a URL, a
 * supplier, a transfer format and a decoder. getConnection resolves the media item's connection
 * and fills the shared fields resolvedContentUrl, contentSupplier and transferFormat. failover
 * reuses those fields when the retry rule allows another try on the same connection. Otherwise it
 * asks the media item for the next connection and overwrites the fields. Every connection built
 * here registers this object as its status listener, so playbackResumed reaches the retry rule.
 */
package uk.co.quarator.smpan.media.resolution;

import java.util.List;

import uk.co.quarator.mediaselector.models.BBCMediaItem;
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;
import uk.co.quarator.smpan.media.model.ItemRetryRule;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.media.model.ResolvedContentSupplier;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;

public final class MediatedContentConnections implements ContentConnections, ResolvedContentConnection.StatusListener {

    private final MediaContentIdentifier mediaContentIdentifier;
    private final BBCMediaItem bbcMediaItem;
    /**
     * Holds the first non-null subtitle URL. If every connection gives null, the loop leaves it
     * null: [null, "s.vtt"] gives "s.vtt", while [null] gives null.
     */
    private String subTitleUrl;
    /**
     * The decoder arrives only through the DecoderResult callback. A connection is built and
     * passed on only when that callback's success runs.
     */
    private final DecoderFactory onlyReturnsNullsForNowdecoderFactory;

    private ResolvedContentUrl resolvedContentUrl;
    private ResolvedContentSupplier contentSupplier;
    private ResolvedTransferFormat transferFormat;
    private ItemRetryRule itemRetryRule;

    public MediatedContentConnections(MediaContentIdentifier mediaContentIdentifier,
                                      List<BBCMediaItemConnection> subtitlesConnections,
                                      BBCMediaItem bbcMediaItem,
                                      DecoderFactory onlyReturnsNullsForNowdecoderFactory,
                                      ItemRetryRule itemRetryRule) {
        this.bbcMediaItem = bbcMediaItem;
        this.mediaContentIdentifier = mediaContentIdentifier;
        // Stays empty only when the list is null or has no entries. This value also takes part in
        // equals and hashCode.
        this.subTitleUrl = "";

        if(subtitlesConnections != null) {
            // Take the first subtitle connection that has a URL
            for (BBCMediaItemConnection connection : subtitlesConnections) {
                this.subTitleUrl = connection.getUrl();
                if(subTitleUrl != null) {
                    break;
                }
            }
        }
        this.onlyReturnsNullsForNowdecoderFactory = onlyReturnsNullsForNowdecoderFactory;
        this.itemRetryRule = itemRetryRule;
    }

    @Override
    public final void failover(final FailoverCallback failoverCallback) {
        // Asked on every failover. When it allows a retry, the URL, supplier and format from the
        // last resolution are reused, so an earlier getConnection or failover must already have
        // set them.
        if (itemRetryRule.shouldRetry()) {
            // Retry the current connection without a decoder
            ResolvedContentConnection activeConnection = new ResolvedContentConnection(resolvedContentUrl, contentSupplier, mediaContentIdentifier, null, transferFormat);
            // Registering this object routes the new connection's status reports to
            // playbackResumed, and from there to the retry rule consulted above.
            activeConnection.addListener(this);
            failoverCallback.success(activeConnection);
        } else {
            // Asks the media item for its next connection. The shared fields are overwritten, so
            // any later retry reuses this new connection.
            bbcMediaItem.failover(new BBCMediaItem.ConnectionCallback() {
                @Override
                public void connectionResolved(BBCMediaItemConnection bbcMediaItemConnection) {
                    resolvedContentUrl = PlayableContentManager.createResolvedContentUrl(bbcMediaItemConnection, subTitleUrl);
                    contentSupplier = new ResolvedContentSupplier(bbcMediaItemConnection.getSupplier());
                    transferFormat = new ResolvedTransferFormat(bbcMediaItemConnection.getTransportFormat());
                    // failoverCallback hears of success only from inside success, after a decoder
                    // has been produced. The fields are read at the moment success runs.
                    onlyReturnsNullsForNowdecoderFactory.createDecoder(new DecoderFactory.DecoderResult() {
                        @Override
                        public void success(Decoder decoder) {
                            ResolvedContentConnection activeConnection = new ResolvedContentConnection(resolvedContentUrl, contentSupplier, mediaContentIdentifier, decoder, transferFormat);
                            activeConnection.addListener(MediatedContentConnections.this);
                            failoverCallback.success(activeConnection);
                        }
                    });
                }

                @Override
                public void connectionsExhausted() {
                    // The media item has no connections left, so failover reports failure to its
                    // caller.
                    failoverCallback.failure();
                }
            });
        }
    }

    @Override
    public void getConnection(final ConnectionCallback connectionCallback) {
        // Same wrapping as in failover, but it starts from the media item's current connection and
        // hands the result to connectionCallback.connectionResolved.
        bbcMediaItem.getConnection(new BBCMediaItem.ConnectionCallback() {
            @Override
            public void connectionResolved(BBCMediaItemConnection bbcMediaItemConnection) {
                resolvedContentUrl = PlayableContentManager.createResolvedContentUrl(bbcMediaItemConnection, subTitleUrl);
                contentSupplier = new ResolvedContentSupplier(bbcMediaItemConnection.getSupplier());
                transferFormat = new ResolvedTransferFormat(bbcMediaItemConnection.getTransportFormat());
                onlyReturnsNullsForNowdecoderFactory.createDecoder(new DecoderFactory.DecoderResult() {
                    @Override
                    public void success(Decoder decoder) {
                        ResolvedContentConnection activeConnection = new ResolvedContentConnection(resolvedContentUrl, contentSupplier, mediaContentIdentifier, decoder, transferFormat);
                        activeConnection.addListener(MediatedContentConnections.this);
                        connectionCallback.connectionResolved(activeConnection);
                    }
                });
            }

            @Override
            public void connectionsExhausted() {
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MediatedContentConnections that = (MediatedContentConnections) o;

        if (bbcMediaItem != null ? !bbcMediaItem.equals(that.bbcMediaItem) : that.bbcMediaItem != null)
            return false;
        if (mediaContentIdentifier != null ? !mediaContentIdentifier.equals(that.mediaContentIdentifier) : that.mediaContentIdentifier != null)
            return false;
        return !(subTitleUrl != null ? !subTitleUrl.equals(that.subTitleUrl) : that.subTitleUrl != null);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual 31 multiplier, so objects that
        // are equal also get equal hashes.
        int result = bbcMediaItem != null ? bbcMediaItem.hashCode() : 0;
        result = 31 * result + (mediaContentIdentifier != null ? mediaContentIdentifier.hashCode() : 0);
        result = 31 * result + (subTitleUrl != null ? subTitleUrl.hashCode() : 0);
        return result;
    }

    @Override
    public void playbackResumed() {
        itemRetryRule.playbackResumed();
    }
}
