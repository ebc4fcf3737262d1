/*
 * Each notify call sets the state it names, except the custom event, which keeps the current one.
 * Labels merge in a fixed order: those from setLabel, then the current asset's, then the event's,
 * so a key given later wins.
 */
package com.comscore.streaming;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for comScore's streaming analytics (not served by any registry): only the members this
 * program calls. It keeps the playback state and writes each notification, with its position and
 * labels, to the Android log under the tag "comScore".
 */
public class StreamingAnalytics {
    public static final int IDLE = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int BUFFERING = 3;

    private static final String TAG = "comScore";

    private final Map<String, String> labels = new HashMap<>();
    private PlaybackSession playbackSession = new PlaybackSession();
    private int state = IDLE;

    public PlaybackSession getPlaybackSession() {
        return playbackSession;
    }

    public int getCurrentState() {
        return state;
    }

    public void createPlaybackSession(HashMap<String, String> playlist) {
        playbackSession = new PlaybackSession();
        state = IDLE;
        Log.i(TAG, "session " + playlist);
    }

    public void setLabel(String key, String value) {
        labels.put(key, value);
    }

    public void notifyPlay(long position) {
        notifyPlay(position, new HashMap<String, String>());
    }

    public void notifyPlay(long position, HashMap<String, String> eventLabels) {
        notify(PLAYING, "play", position, eventLabels);
    }

    public void notifyPause(long position, HashMap<String, String> eventLabels) {
        notify(PAUSED, "pause", position, eventLabels);
    }

    public void notifyBufferStart(long position, HashMap<String, String> eventLabels) {
        notify(BUFFERING, "buffer", position, eventLabels);
    }

    public void notifyEnd(long position) {
        notifyEnd(position, new HashMap<String, String>());
    }

    public void notifyEnd(long position, HashMap<String, String> eventLabels) {
        notify(IDLE, "end", position, eventLabels);
    }

    public void notifyCustomEvent(long position, HashMap<String, String> eventLabels) {
        notify(state, "custom", position, eventLabels);
    }

    private void notify(int newState, String event, long position, Map<String, String> eventLabels) {
        state = newState;
        Map<String, String> all = new HashMap<>(labels);
        all.putAll(playbackSession.getAsset().getLabels());
        if (eventLabels != null) {
            all.putAll(eventLabels);
        }
        Log.i(TAG, event + " " + position + " " + all);
    }
}
