/*
 * Holds a string-to-string label map that the app attaches to a playback session;
 * NewSessionStarted hands it to the statistics provider.
 */
package uk.co.quarator.smpan.stats.av;

import java.util.HashMap;
import java.util.Map;

public class AppGeneratedAVStatsLabels {
    private HashMap<String, String> staticLabels;

    private AppGeneratedAVStatsLabels(HashMap<String, String> staticLabels) {
        this.staticLabels = staticLabels;
    }

    /**
     * Copies the given map at creation, so later changes to the caller's map are not seen; a null
     * map makes the HashMap copy constructor throw NullPointerException.
     */
    public static AppGeneratedAVStatsLabels createImmutableAppGeneratedAVStatsLabelsFromMap(Map<String,String> labels) {
        return new AppGeneratedAVStatsLabels(new HashMap<>(labels));
    }

    public static AppGeneratedAVStatsLabels createEmptyAppGeneratedAVStatsLabels() {
        return new AppGeneratedAVStatsLabels(new HashMap<String, String>());
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it alter these labels.
     */
    public HashMap<String, String> hashMap() {
        return staticLabels;
    }
}
