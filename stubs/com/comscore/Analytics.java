package com.comscore;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for comScore's application analytics (not served by any registry): only the members
 * this program calls. Each event is written to the Android log under the tag "comScore".
 */
public final class Analytics {
    private static final String TAG = "comScore";

    private Analytics() {
    }

    public static String getVersion() {
        return "6.0.0";
    }

    public static void notifyViewEvent(Map<String, String> labels) {
        Log.i(TAG, "view " + labels);
    }

    public static void notifyHiddenEvent(Map<String, String> labels) {
        Log.i(TAG, "hidden " + labels);
    }
}
