/*
 * Answers each decoder request synchronously through the result's success callback, pairing a
 * newly created player from the player factory with a new time-shift buffer depth listener built
 * from the clock and configuration. The renderer builder factory is shared by every decoder made
 * here, while the player and listener are new on each call.
 */
package uk.co.quarator.smpan.playback.exo;

import uk.co.quarator.smpan.Configuration;
import uk.co.quarator.smpan.monitoring.Clock;
import uk.co.quarator.smpan.playback.MyTimeShiftBufferDepthListener;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;

/**
 * Creates an ExoDecoder over a new ExoPlayer for every decoder asked for.
 */
public final class ExoDecoderFactory implements DecoderFactory {
    private final BBCExoPlayerFactory bbcExoPlayerFactory;
    private final TrackRendererBuilderFactory trackRendererBuilderFactory;
    private final Clock clock;
    private final Configuration configuration;

    public ExoDecoderFactory(BBCExoPlayerFactory bbcExoPlayerFactory, TrackRendererBuilderFactory trackRendererBuilderFactory,
                             Clock clock, Configuration configuration) {
        this.bbcExoPlayerFactory = bbcExoPlayerFactory;
        this.trackRendererBuilderFactory = trackRendererBuilderFactory;
        this.clock = clock;
        this.configuration = configuration;
    }

    @Override
    public void createDecoder(DecoderResult decoderResult) {
        // Success is reported before this method returns; this code has no failure path of its
        // own.
        decoderResult.success(new ExoDecoder(bbcExoPlayerFactory.createExoPlayer(), trackRendererBuilderFactory,
                new MyTimeShiftBufferDepthListener(clock, configuration)));
    }
}
