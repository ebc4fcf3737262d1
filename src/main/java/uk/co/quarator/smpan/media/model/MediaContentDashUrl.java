/*
 * Identifies DASH content by its URL plus a subtitles URL, and resolves it locally without asking
 * any media selector.
 */
package uk.co.quarator.smpan.media.model;

import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;
import uk.co.quarator.smpan.media.resolution.UnmediatedContentConnections;

public final class MediaContentDashUrl extends MediaContentIdentifier {
    private String subtitleUrl;

    public MediaContentDashUrl(String dashUrl, String subtitlesUrl) {
        super(dashUrl);
        this.subtitleUrl = subtitlesUrl;
    }

    @Override
    public void resolve(MediaResolutionCallback mediaResolutionCallback) {
        // Resolution is synchronous: the callback fires inside resolve() with one connection whose
        // supplier is UNKNOWN and whose transfer format is "dash".
        ResolvedContentConnection resolvedContentConnection = new ResolvedContentConnection(
                new DashResolvedContentUrl(toString(), subtitleUrl),
                ResolvedContentSupplier.UNKNOWN,
                this,
                null,
                new ResolvedTransferFormat("dash"));
        mediaResolutionCallback.mediaResolutionSuccessful(new UnmediatedContentConnections(resolvedContentConnection));
    }
}
