package uk.co.quarator.smpan.media.model;

/**
 * A resolved media URL with the URL of its subtitles (may be null or empty).
 */
public abstract class ResolvedContentUrl {
    private final String contentUrl;
    private final String subtitlesUrl;

    public ResolvedContentUrl(String contentUrl, String subtitlesUrl) {
        this.contentUrl = contentUrl;
        this.subtitlesUrl = subtitlesUrl;
    }

    public String contentUrl() {
        return contentUrl;
    }

    public String subTitleUrl() {
        return subtitlesUrl;
    }

    @Override
    public String toString() {
        return contentUrl;
    }
}
