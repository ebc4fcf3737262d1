/*
 * Typed wrapper that holds a holding-image URI as a plain string.
 */
package uk.co.quarator.smpan.media.model;

/**
 * Metadata for playing media.
 */
public final class MediaContentHoldingImage extends BaseMediaMetadataString {
    public MediaContentHoldingImage(String imageURI) {
        super(imageURI);
    }
}
