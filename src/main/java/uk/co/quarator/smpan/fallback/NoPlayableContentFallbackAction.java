package uk.co.quarator.smpan.fallback;

import uk.co.quarator.smpan.media.model.MediaMetadata;

/**
 * What to do when the content cannot be played here; the metadata is null if none arrived.
 */
public interface NoPlayableContentFallbackAction {
    void invoke(MediaMetadata mediaMetadata);
}
