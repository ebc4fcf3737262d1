package com.comscore.streaming;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for comScore's asset (not served by any registry): the labels of what is played.
 */
public class Asset {
    private final Map<String, String> labels = new HashMap<>();

    public void setLabel(String key, String value) {
        labels.put(key, value);
    }

    Map<String, String> getLabels() {
        return labels;
    }
}
