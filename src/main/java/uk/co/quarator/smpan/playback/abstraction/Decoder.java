/*
 * A decoder that can also load content from a resolved URL and cancel that load.
 */
package uk.co.quarator.smpan.playback.abstraction;

import uk.co.quarator.smpan.media.model.ResolvedContentUrl;

public interface Decoder extends MediaContentDecoder {

    void loadFromUri(ResolvedContentUrl url);

    void cancelLoad();
}
