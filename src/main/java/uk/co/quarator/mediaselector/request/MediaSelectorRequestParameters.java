/*
 * Holds request parameters as an insertion-ordered map from name to a list of values, so one name
 * can carry several values. Setting a name always replaces its whole list, and getKeyValuePairs
 * flattens the map into ordered name-value pairs that MediaSelectorUrlBuilder turns into path
 * segments.
 */
package uk.co.quarator.mediaselector.request;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaSelectorRequestParameters {

    public static class KeyValuePair {
        private String key;
        private String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    private LinkedHashMap<String, List<String>> mParameters;

    public MediaSelectorRequestParameters() {
        mParameters = new LinkedHashMap<String, List<String>>();
    }

    /**
     * Replaces any existing values for the name with a fresh one-element list.
     */
    public void put(String paramName, String paramValue) {
        ArrayList<String> paramValues = new ArrayList<>();
        paramValues.add(paramValue);

        mParameters.put(paramName, paramValues);
    }

    public void putAll(String paramName, List<String> paramValues) {
        // A null list becomes empty, so the name still counts for containsKey but yields no pairs.
        if (paramValues == null) {
            paramValues = new ArrayList<>();
        }

        // The caller's list is stored by reference.
        mParameters.put(paramName, paramValues);
    }

    public void putAll(MediaSelectorRequestParameters parameters) {
        // Merges by name: an incoming name replaces this instance's whole list, and the lists are
        // shared with the source.
        mParameters.putAll(parameters.mParameters);
    }

    public boolean containsKey(String mediasetParamKey) {
        return mParameters.containsKey(mediasetParamKey);
    }

    public List<KeyValuePair> getKeyValuePairs() {
        // Example: {vpid:[p1], transferformat:[hls, dash]} yields (vpid,p1), (transferformat,hls),
        // (transferformat,dash) in that order.
        List<KeyValuePair> keyValuePairs = new ArrayList<>();
        for (Map.Entry<String, List<String>> e : mParameters.entrySet()) {
            String key = e.getKey();
            List<String> values = e.getValue();
            for (String value : values) {
                keyValuePairs.add(new KeyValuePair(key, value));
            }
        }

        return keyValuePairs;
    }

    @Override
    public boolean equals(Object o) {
        // Other types fall back to Object identity comparison; matching instances compare their
        // maps, so value order within a name matters.
        if (!(o instanceof MediaSelectorRequestParameters)) {
            return super.equals(o);
        }

        MediaSelectorRequestParameters otherParameters = (MediaSelectorRequestParameters) o;
        return mParameters.equals(otherParameters.mParameters);
    }

}
