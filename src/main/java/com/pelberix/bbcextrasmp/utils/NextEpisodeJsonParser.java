package com.pelberix.bbcextrasmp.utils;

import com.google.gson.Gson;
import com.pelberix.bbcextrasmp.model.ContinuousPlayInfo;
import com.pelberix.bbcextrasmp.model.NextEpisode;

import org.json.JSONException;
import org.json.JSONObject;

public final class NextEpisodeJsonParser {

    private static final String FIELD_NEXT_VIDEO = "nextVideo";
    private static final String FIELD_TIME_TO_END = "timeToEnd";
    private static int DEFAULT_TIME_TO_END_VALUE = 15;

    private NextEpisodeJsonParser(){}

    public static ContinuousPlayInfo getContinuousPlayInfoFromJSON(JSONObject continuousPlayInfoJSONObject) throws JSONException {
        // Throws JSONException when "nextVideo" is missing or is not an object, so the caller must
        // handle a payload without a next episode.
        JSONObject nextEpisodeJSONObject = continuousPlayInfoJSONObject.getJSONObject(FIELD_NEXT_VIDEO);
        // 15 is used when "timeToEnd" is absent or JSON null.
        int timeToDisplayNextEpisodePanel = DEFAULT_TIME_TO_END_VALUE;

        if(!continuousPlayInfoJSONObject.isNull(FIELD_TIME_TO_END)) {
            // getInt also accepts a numeric string, such as "20", and throws JSONException for a
            // value it cannot turn into a number.
            timeToDisplayNextEpisodePanel = continuousPlayInfoJSONObject.getInt(FIELD_TIME_TO_END);
        }

        Gson gson = new Gson();
        // The object is turned back into text because Gson parses strings here, so the JSON keys
        // must match NextEpisode's field names.
        NextEpisode nextEpisode = gson.fromJson(nextEpisodeJSONObject.toString(), NextEpisode.class);

        return new ContinuousPlayInfo(nextEpisode, timeToDisplayNextEpisodePanel);
    }
}
