/*
 * Callbacks through which a decoder reports buffering, readiness, errors, initial load failure and
 * the end of playback.
 */
package uk.co.quarator.smpan.playback.abstraction;

import uk.co.quarator.smpan.playercontroller.PlaybackError;

public interface DecoderListener {
    void decoderBuffering();

    void decoderReady();

    void decoderError(PlaybackError playbackError);

    void decoderInitialLoadError(String message);

    void decoderEnded();
}
