/*
 * Marks a resolved content URL and subtitles URL as DASH content.
 */
package uk.co.quarator.smpan.media.model;

public final class DashResolvedContentUrl extends ResolvedContentUrl {
    public DashResolvedContentUrl(String contentUrl, String subtitlesUrl) {
        super(contentUrl, subtitlesUrl);
    }
}
