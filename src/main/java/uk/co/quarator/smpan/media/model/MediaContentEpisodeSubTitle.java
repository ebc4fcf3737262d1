/*
 * Typed wrapper for an episode subtitle string; a null value prints as empty text.
 */
package uk.co.quarator.smpan.media.model;

/**
 * Metadata for playing media
 */
public final class MediaContentEpisodeSubTitle extends BaseMediaMetadataString {
    public MediaContentEpisodeSubTitle(String episodeSubTitle) {
        super(episodeSubTitle);
    }
}
