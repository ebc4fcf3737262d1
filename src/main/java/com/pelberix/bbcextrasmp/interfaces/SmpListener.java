/*
 * Receives a JSON result; the constants give its "type" key and the two values "cp-playNext" and
 * "cp-cancel".
 */
package com.pelberix.bbcextrasmp.interfaces;

import org.json.JSONObject;

public interface SmpListener {
    String KEY_AUTO_PLAY_EVENT      = "type";
    String RESULT_PLAY_NEXT         = "cp-playNext";
    String RESULT_CANCEL            = "cp-cancel";

    void sendResult(JSONObject result);
}
