/*
 * Keeps one sensor per process: the first getInstance call sets its site and application, later
 * calls return it unchanged whatever they pass, and unload clears it so the next call builds a new
 * one; track logs only while tracking is on but returns a Stream either way.
 */
package de.spring.mobile;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Kantar SpringStreams' sensor (not served by any registry): only the members this
 * program calls. One instance per process; each tracked stream is written to the Android log
 * under the tag "SpringStreams", with its attributes, position, duration and player meta.
 */
public class SpringStreams {
    static final String TAG = "SpringStreams";
    private static SpringStreams instance;

    private final String site;
    private final String application;
    private boolean debug;
    private boolean tracking = true;
    private int timeout = 10;

    private SpringStreams(String site, String application) {
        this.site = site;
        this.application = application;
    }

    public static synchronized SpringStreams getInstance(String site, String application, Context context) {
        if (instance == null) {
            instance = new SpringStreams(site, application);
        }
        return instance;
    }

    public String getApplication() {
        return application;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int seconds) {
        timeout = seconds;
    }

    public String getVersion() {
        return "1.0";
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isOfflineMode() {
        return false;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    public Stream track(StreamAdapter adapter, Map<String, Object> attributes) {
        Stream stream = new Stream(adapter, attributes);
        if (tracking) {
            StreamAdapter.Meta meta = adapter.getMeta();
            Log.i(TAG, "track site=" + site + " app=" + application + " " + attributes
                    + " position=" + adapter.getPosition() + " duration=" + adapter.getDuration()
                    + " player=" + meta.getPlayerName() + "/" + meta.getPlayerVersion()
                    + " screen=" + meta.getScreenWidth() + "x" + meta.getScreenHeight());
        }
        return stream;
    }

    public synchronized void unload() {
        instance = null;
    }

    @Override
    public String toString() {
        return "SpringStreams[" + site + "/" + application + "]";
    }
}
