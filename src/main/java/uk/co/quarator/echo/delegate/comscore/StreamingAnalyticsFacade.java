/*
 * Wraps one StreamingAnalytics instance and passes each call to it unchanged. Those calls create a
 * playback session from a label map, report play, pause, buffer start, end and custom events at a
 * playhead position with optional event labels, set labels and read the current state. Callers
 * reach the session through getPlaybackSession, which wraps it in a PlaybackSessionFacade.
 */
package uk.co.quarator.echo.delegate.comscore;

import com.comscore.streaming.StreamingAnalytics;

import java.util.HashMap;

public class StreamingAnalyticsFacade {
    private StreamingAnalytics analytics;

    public StreamingAnalyticsFacade() {
        // Each facade creates and holds its own analytics instance, and nothing is shared between
        // facades.
        analytics = new StreamingAnalytics();
    }

    public PlaybackSessionFacade getPlaybackSession() {
        // Whatever session the analytics instance returns at call time is wrapped in a fresh
        // facade on every call.
        return new PlaybackSessionFacade(analytics.getPlaybackSession());
    }

    public int getCurrentState() {
        return analytics.getCurrentState();
    }

    public void notifyEnd(long position) {
        analytics.notifyEnd(position);
    }

    public void createPlaybackSession(HashMap<String, String> playlist) {
        analytics.createPlaybackSession(playlist);
    }

    public void notifyPlay(long newPosition) {
        analytics.notifyPlay(newPosition);
    }

    public void notifyPlay(long positionVal, HashMap<String, String> mergedEventLabels) {
        analytics.notifyPlay(positionVal, mergedEventLabels);
    }

    public void notifyPause(long positionVal, HashMap<String, String> mergedEventLabels) {
        analytics.notifyPause(positionVal, mergedEventLabels);
    }

    public void notifyBufferStart(long positionVal, HashMap<String, String> eventLabels) {
        analytics.notifyBufferStart(positionVal, eventLabels);
    }

    public void notifyEnd(long positionVal, HashMap<String, String> mergedEventLabels) {
        analytics.notifyEnd(positionVal, mergedEventLabels);
    }

    public void notifyCustomEvent(long position, HashMap<String, String> mergedEventLabels) {
        analytics.notifyCustomEvent(position, mergedEventLabels);
    }

    public void setLabel(String key, String value) {
        analytics.setLabel(key, value);
    }
}
