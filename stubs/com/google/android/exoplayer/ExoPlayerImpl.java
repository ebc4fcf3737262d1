// Stand-in for ExoPlayer r1's player implementation (not served by any registry). It prepares its
// renderers' sample sources off the main thread, moves through preparing, buffering, ready and
// ended, tells its listeners on the thread that created it, and lets the position run with the
// clock (SystemClock.elapsedRealtime) while it plays. A seek rebuffers before it is ready again.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class ExoPlayerImpl implements ExoPlayer {
    private static final long TICK_MS = 100;

    private final Handler handler;
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private final Map<Integer, Integer> selectedTracks = new HashMap<Integer, Integer>();
    private TrackRenderer[] renderers = new TrackRenderer[0];
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    private long positionMs;
    private long positionSetAt;
    private int generation;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long position = getCurrentPosition();
            for (TrackRenderer renderer : renderers) {
                renderer.render(position * 1000);
            }
            if (durationMs != UNKNOWN_TIME && position >= durationMs) {
                positionMs = durationMs;
                setState(STATE_ENDED);
            } else {
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    ExoPlayerImpl(int rendererCount) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(final TrackRenderer... trackRenderers) {
        renderers = trackRenderers;
        final int preparation = ++generation;
        setState(STATE_PREPARING);
        // Each prepare starts its own thread, while the library's player prepares on its single
        // internal playback thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                IOException failure = null;
                long longest = UNKNOWN_TIME;
                try {
                    for (TrackRenderer renderer : trackRenderers) {
                        renderer.prepare();
                        longest = Math.max(longest, renderer.getDurationUs() / 1000);
                    }
                } catch (IOException e) {
                    failure = e;
                }
                final IOException error = failure;
                final long duration = longest;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (preparation != generation) {
                            return;
                        }
                        if (error != null) {
                            state = STATE_IDLE;
                            for (Listener listener : listeners) {
                                listener.onPlayerError(new ExoPlaybackException(error));
                            }
                            return;
                        }
                        durationMs = duration > 0 ? duration : UNKNOWN_TIME;
                        // Buffering and ready follow each other at once, with no data loaded; the
                        // library's player stays in buffering until its renderers report that they
                        // are ready.
                        setState(STATE_BUFFERING);
                        setState(STATE_READY);
                    }
                });
            }
        }, "ExoPlayer:prepare").start();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            positionSetAt = SystemClock.elapsedRealtime();
            this.playWhenReady = playWhenReady;
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            updateTicking();
        }
        for (Listener listener : listeners) {
            listener.onPlayWhenReadyCommitted();
        }
    }

    @Override
    public void seekTo(long position) {
        positionMs = durationMs != UNKNOWN_TIME ? Math.min(position, durationMs) : position;
        positionSetAt = SystemClock.elapsedRealtime();
        if (state == STATE_READY || state == STATE_ENDED) {
            final int seek = generation;
            setState(STATE_BUFFERING);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (seek == generation && state == STATE_BUFFERING) {
                        setState(STATE_READY);
                    }
                }
            });
        }
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            // Position here is clock time elapsed since the last reset, not what the renderers
            // have rendered. The library takes it from its playback thread's renderer clock.
            long position = positionMs + SystemClock.elapsedRealtime() - positionSetAt;
            return durationMs != UNKNOWN_TIME ? Math.min(position, durationMs) : position;
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public void stop() {
        generation++;
        positionMs = getCurrentPosition();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        listeners.clear();
        renderers = new TrackRenderer[0];
    }

    @Override
    public void sendMessage(ExoPlayerComponent target, int messageType, Object message) {
        // The library delivers messages on its playback thread, and sendMessage returns without
        // waiting. This stub runs the target's handler on the calling thread before either call
        // returns.
        blockingSendMessage(target, messageType, message);
    }

    @Override
    public void blockingSendMessage(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (ExoPlaybackException e) {
            for (Listener listener : listeners) {
                listener.onPlayerError(e);
            }
        }
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        Integer track = selectedTracks.get(rendererIndex);
        return track != null ? track : TRACK_DEFAULT;
    }

    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks.put(rendererIndex, trackIndex);
    }

    private void setState(int newState) {
        if (state == STATE_READY && playWhenReady && newState != STATE_READY) {
            positionMs = getCurrentPosition();
        }
        positionSetAt = SystemClock.elapsedRealtime();
        if (state != newState) {
            state = newState;
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, newState);
            }
        }
        updateTicking();
    }

    private void updateTicking() {
        handler.removeCallbacks(tick);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(tick, TICK_MS);
        }
    }
}
