package uk.co.quarator.smpan.media.model;

/**
 * Marks a resolved URL as a progressive (plain) media file.
 */
public final class ProgressiveResolvedContentUrl extends ResolvedContentUrl {
    public ProgressiveResolvedContentUrl(String contentUrl, String subtitlesUrl) {
        super(contentUrl, subtitlesUrl);
    }
}
