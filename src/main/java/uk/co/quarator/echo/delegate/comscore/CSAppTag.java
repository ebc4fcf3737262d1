/*
 * Wraps comScore's static Analytics view and hidden-event calls. It keeps its own persistent
 * labels, which merge lays under each event's labels, so event labels win on a clash.
 */
package uk.co.quarator.echo.delegate.comscore;

import com.comscore.Analytics;

import java.util.HashMap;

/**
 * comScore's application tag: page views and hidden (non-view) events, each with the persistent
 * labels set here.
 */
public class CSAppTag {
    private final HashMap<String, String> persistentLabels = new HashMap<>();

    public String getLibraryVersion() {
        return Analytics.getVersion();
    }

    public void setLabel(String key, String value) {
        persistentLabels.put(key, value);
    }

    public void viewEvent(HashMap<String, String> labels) {
        Analytics.notifyViewEvent(merge(labels));
    }

    public void hiddenEvent(HashMap<String, String> labels) {
        Analytics.notifyHiddenEvent(merge(labels));
    }

    /**
     * A null label map sends just the persistent labels; each call builds a new map.
     */
    private HashMap<String, String> merge(HashMap<String, String> labels) {
        HashMap<String, String> all = new HashMap<>(persistentLabels);
        if (labels != null) {
            all.putAll(labels);
        }
        return all;
    }
}
