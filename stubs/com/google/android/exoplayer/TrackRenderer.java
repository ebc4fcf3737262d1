// Stand-in for ExoPlayer r1's com.google.android.exoplayer.TrackRenderer (not served by any
// registry): a placeholder renderer that prepares its sample source and takes messages; nothing is
// decoded or drawn.
package com.google.android.exoplayer;

import java.io.IOException;

public abstract class TrackRenderer implements ExoPlayer.ExoPlayerComponent {
    final SampleSource source;

    protected TrackRenderer(SampleSource source) {
        this.source = source;
    }

    protected void prepare() throws IOException {
        source.prepare();
    }

    protected long getDurationUs() {
        return source.getDurationUs();
    }

    protected void render(long positionUs) {
        source.render(positionUs);
    }

    @Override
    public void handleMessage(int messageType, Object message) throws ExoPlaybackException {
    }
}
