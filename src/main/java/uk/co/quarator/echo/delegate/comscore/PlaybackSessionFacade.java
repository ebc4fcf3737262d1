/*
 * Wraps a streaming PlaybackSession, exposing the raw session, its asset wrapped in an
 * AssetFacade, and replacement of the asset from a label map.
 */
package uk.co.quarator.echo.delegate.comscore;

import com.comscore.streaming.PlaybackSession;

import java.util.HashMap;

public class PlaybackSessionFacade {
    private final PlaybackSession playbackSession;

    public PlaybackSessionFacade(PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }

    public PlaybackSession getPlaybackSession() {
        return playbackSession;
    }

    public AssetFacade getAsset() {
        // A new AssetFacade is built on every call, so wrappers are never cached or shared.
        return new AssetFacade(playbackSession.getAsset());
    }

    public void setAsset(HashMap<String, String> labels) {
        playbackSession.setAsset(labels);
    }
}
