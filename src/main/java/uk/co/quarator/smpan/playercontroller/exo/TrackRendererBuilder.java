/*
 * Defines the contract for objects that build ExoPlayer track renderers from a resolved content
 * URL. Builders report results through Callback, and report stream details through
 * StreamInfoCallback.
 */
package uk.co.quarator.smpan.playercontroller.exo;

import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.playback.TimeShiftBufferDepthListener;

public interface TrackRendererBuilder {

    interface StreamInfoCallback{
        void info(int type, int token, int size);
    }

    boolean supportsContentUrl(ResolvedContentUrl resolvedContentUrl);
    /**
     * Loading reports its outcome through the callback: success passes the built TrackRenderers,
     * and failure passes a message.
     */
    void load(ResolvedContentUrl dataSource, Callback callback, StreamInfoCallback streamInfoCallback, TimeShiftBufferDepthListener timeShiftBufferDepthListener);

    public interface Callback {
        public void success(TrackRenderers trackRenderers);
        public void failure(String message);
    }
}
