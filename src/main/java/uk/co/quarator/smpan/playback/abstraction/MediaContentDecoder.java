/*
 * Playback operations shared by decoders: listener registration, attaching and detaching the
 * surface, play, pause, volume, seeking in milliseconds, stop and release. It also covers the
 * current progress, subtitle availability, and attaching subtitles to a view group.
 */
package uk.co.quarator.smpan.playback.abstraction;

import android.view.Surface;
import android.view.ViewGroup;

import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public interface MediaContentDecoder {
    void addMediaEncodingMetadataListener(MediaEncodingMetadataListener listener);

    void attachSurface(Surface surface);

    void detachSurface();

    void play();

    void pause();

    void setVolume(float volume);

    void seekTo(long milliseconds);

    void addDecoderListener(DecoderListener decoderListener);

    void stop();

    void release();

    MediaProgress getMediaProgress();

    SubtitlesAvailability getSubtitlesAvailability();

    void attachSubtitlesToHolder(ViewGroup holder);

    void detachSubtitlesFromHolder();
}
