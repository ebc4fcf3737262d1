package de.spring.mobile;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Kantar SpringStreams' measured stream (not served by any registry). Stopping it
 * writes the adapter's last position to the Android log under the tag "SpringStreams".
 */
public class Stream {
    private final StreamAdapter adapter;
    private final Map<String, Object> attributes;
    private boolean stopped;

    Stream(StreamAdapter adapter, Map<String, Object> attributes) {
        this.adapter = adapter;
        this.attributes = attributes;
    }

    public void stop() {
        if (!stopped) {
            stopped = true;
            Log.i(SpringStreams.TAG, "stop " + attributes + " position=" + adapter.getPosition());
        }
    }
}
