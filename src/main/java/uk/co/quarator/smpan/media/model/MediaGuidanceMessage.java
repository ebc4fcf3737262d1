/*
 * Typed guidance-message string; NULL wraps null, so it prints as empty text and equals other
 * messages holding null.
 */
package uk.co.quarator.smpan.media.model;

public class MediaGuidanceMessage extends BaseMediaMetadataString {
    /**
     * Empty string
     */
    public static final MediaGuidanceMessage NULL = new MediaGuidanceMessage(null);

    /**
     * Metadata for playing media
     */
    public MediaGuidanceMessage(String metaData) {
        super(metaData);
    }
}
