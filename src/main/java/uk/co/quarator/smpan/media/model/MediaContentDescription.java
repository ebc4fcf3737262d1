/*
 * Typed wrapper for a description string, compared and printed like other metadata strings.
 */
package uk.co.quarator.smpan.media.model;

/**
 * Metadata for playing media
 */
public final class MediaContentDescription extends BaseMediaMetadataString {
    public MediaContentDescription(String mediaContentDescription) {
        super(mediaContentDescription);
    }
}
