/*
 * Identifies progressive content by its URL plus a subtitles URL, and resolves it at once without
 * a network request.
 */
package uk.co.quarator.smpan.media.model;

import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;
import uk.co.quarator.smpan.media.resolution.UnmediatedContentConnections;

public class MediaContentProgressiveUrl extends MediaContentIdentifier {

    private String subtitleUrl;

    public MediaContentProgressiveUrl(String mediaContentId, String subtitlesUrl) {
        super(mediaContentId);
        this.subtitleUrl = subtitlesUrl;
    }

    @Override
    public void resolve(MediaResolutionCallback mediaResolutionCallback) {
        // The callback runs before resolve() returns, with one connection that uses the "plain"
        // transfer format, an UNKNOWN supplier and this identifier.
        ResolvedContentConnection resolvedContentConnection = new ResolvedContentConnection(
                new ProgressiveResolvedContentUrl(toString(), subtitleUrl),
                ResolvedContentSupplier.UNKNOWN,
                this,
                null,
                new ResolvedTransferFormat("plain"));
        mediaResolutionCallback.mediaResolutionSuccessful(new UnmediatedContentConnections(resolvedContentConnection));
    }
}
