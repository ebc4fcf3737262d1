package uk.co.quarator.smpan.playback.abstraction;

/**
 * Creates decoders; success must be called before createDecoder returns.
 */
public interface DecoderFactory {
    void createDecoder(DecoderResult decoderResult);

    interface DecoderResult {
        void success(Decoder decoder);
    }
}
