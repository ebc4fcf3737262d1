/*
 * Typed wrapper for an episode title string, equal only to other titles.
 */
package uk.co.quarator.smpan.media.model;

/**
 * Metadata for playing media
 */
public final class MediaContentEpisodeTitle extends BaseMediaMetadataString {
    public MediaContentEpisodeTitle(String episodeTitle) {
        super(episodeTitle);
    }
}
