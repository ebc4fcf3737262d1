/*
 * Immutable carrier of replacement descriptive values for one media item, keyed by its content
 * identifier. MediaMetadata.update reads only the title, subtitle, description and holding image
 * from it, and keeps the existing value for any of these left null. Nothing is checked, so every
 * field, including the identifier, may be null.
 */
package uk.co.quarator.smpan.media.model;

/**
 * New descriptive values for the media with the given identifier; a null value leaves the current
 * one unchanged.
 */
public final class MediaMetadataUpdate {
    /**
     * MediaMetadata.update never reads this field; it keeps its own identifier.
     */
    private final MediaContentIdentifier mediaContentIdentifier;
    private final MediaContentEpisodeTitle title;
    private final MediaContentEpisodeSubTitle subtitle;
    private final MediaContentDescription description;
    private final MediaContentHoldingImage holdingImage;

    public MediaMetadataUpdate(MediaContentIdentifier mediaContentIdentifier, MediaContentEpisodeTitle title,
                               MediaContentEpisodeSubTitle subtitle, MediaContentDescription description,
                               MediaContentHoldingImage holdingImage) {
        this.mediaContentIdentifier = mediaContentIdentifier;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.holdingImage = holdingImage;
    }

    public MediaContentIdentifier getMediaContentIdentifier() {
        return mediaContentIdentifier;
    }

    public MediaContentEpisodeTitle getTitle() {
        return title;
    }

    public MediaContentEpisodeSubTitle getSubtitle() {
        return subtitle;
    }

    public MediaContentDescription getDescription() {
        return description;
    }

    public MediaContentHoldingImage getHoldingImage() {
        return holdingImage;
    }
}
