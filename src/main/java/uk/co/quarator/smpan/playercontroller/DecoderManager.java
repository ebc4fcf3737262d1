/*
 * Owns the single current Decoder for the player: it builds one through the factory or accepts one
 * supplied from outside, wires listeners into it, and tears it down. Each decoder put in place
 * gets the listener passed at construction, and every encoding metadata update it reports is
 * announced on the event bus. Replacing a decoder releases the previous one first. Releasing
 * through releaseDecoder also stops it and detaches the player. After a release, decoder() returns
 * null until another decoder is registered.
 */
package uk.co.quarator.smpan.playercontroller;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.CanManagePlayer;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;
import uk.co.quarator.smpan.playback.abstraction.DecoderListener;
import uk.co.quarator.smpan.playback.abstraction.MediaEncodingMetadataListener;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;

class DecoderManager {
    /**
     * Null until a decoder is registered and again after releaseDecoder; PlayerController checks
     * it for null before loading.
     */
    private Decoder decoder;
    private final EventBus eventBus;
    final DecoderFactory decoderFactory;
    private final CanManagePlayer canManagePlayer;
    private final DecoderListener decoderListener;
    private MediaEncodingMetadataListener mediaEncodingMetadataListener;

    public DecoderManager(DecoderFactory decoderFactory,  EventBus eventBus, CanManagePlayer canManagePlayer, DecoderListener decoderListener) {
        this.decoderFactory = decoderFactory;
        this.eventBus = eventBus;
        this.canManagePlayer = canManagePlayer;
        this.decoderListener = decoderListener;
    }

    public void createDecoder() {
        // Captures the factory's result in a local holder. The decoder is read right after
        // createDecoder returns, so only a result delivered synchronously through success gets
        // registered.
        class BuiltDecoder implements DecoderFactory.DecoderResult{
            private Decoder decoder;
            @Override
            public void success(Decoder decoder) {
                this.decoder = decoder;
            }
        }

        BuiltDecoder decoderResult = new BuiltDecoder();
        decoderFactory.createDecoder(decoderResult);
        registerNewDecoder(decoderResult.decoder);
    }

    void registerNewDecoder(Decoder decoder) {
        if (this.decoder != null){
            this.decoder.release();
        }

        this.decoder = decoder;
        this.decoder.addDecoderListener(decoderListener);

        mediaEncodingMetadataListener = new MediaEncodingMetadataListener() {
            @Override
            public void mediaEncodingMetadataUpdated(MediaEncodingMetadata mediaEncodingMetadata) {
                eventBus.announce(mediaEncodingMetadata);
            }
        };
        this.decoder.addMediaEncodingMetadataListener(mediaEncodingMetadataListener);
    }

    public void releaseDecoder() {
        // Does nothing when no decoder is held, so repeated calls release and detach only once.
        if (decoder != null) {
            decoder.stop();
            decoder.release();
            canManagePlayer.detachPlayer();
            decoder = null;
        }
    }

    public Decoder decoder() {
        return decoder;
    }
}
