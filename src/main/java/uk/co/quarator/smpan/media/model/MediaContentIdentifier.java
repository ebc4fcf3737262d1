/*
 * Base for content identifiers, which turn their id string into playable connections through
 * resolve().
 */
package uk.co.quarator.smpan.media.model;

import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;

/**
 * Identifier for the content to play.
 */
public abstract class MediaContentIdentifier extends BaseMediaMetadataString {

    public MediaContentIdentifier(String mediaContentId) {
        super(mediaContentId);
    }

    /**
     * The default does nothing, so the callback is never called unless a subclass overrides this
     * method.
     */
    public void resolve(MediaResolutionCallback mediaResolutionCallback) {
    }
}
