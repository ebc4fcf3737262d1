/*
 * Turns a receiver response JSON object into cast media tracks. The constructor keeps only the
 * first entry of its "cassieResponse" array, and getMediaTracks builds either an empty list or a
 * one-item list holding a caption track whose content id is that entry's "subtitle" value.
 */
package co.pelberix.axischromecast.plugin;

import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class for cassie response data on receiver
 *
 */

class CassieResponseData {

    private static final String KEY_CASSIE_RESPONSE = "cassieResponse";
    private JSONObject cassieResponse;

    /**
     * Throws when the key is missing, and org.json also throws when the value is not an array or
     * the array is empty, so a constructed instance always holds a response object.
     */
    CassieResponseData(JSONObject cassieData) throws JSONException {
        if (cassieData.has(KEY_CASSIE_RESPONSE)) {
            cassieResponse = cassieData.getJSONArray(KEY_CASSIE_RESPONSE).getJSONObject(0);
        } else {
            throw new JSONException("Invalid cassie response data");
        }
    }


    @SuppressWarnings("WrongConstant")
    private MediaTrack getMediaTrack() {
        MediaTrack subtitleTrack = null;
        String subtitle = null;
        // Without a "subtitle" key no track is built and null is returned; a non-string value is
        // only logged, leaving the content id null.
        if (cassieResponse.has("subtitle")) {
            try {
                subtitle = cassieResponse.getString("subtitle");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Track id 1 is the only id ever used, since at most one track is produced; its
            // language is the device's default locale, not one read from the response.
            MediaTrack.Builder mediaTrackBuilder =
                    new MediaTrack.Builder(1, MediaTrack.TYPE_TEXT)
                            .setName("Subtitle")
                            .setSubtype(MediaTrack.SUBTYPE_CAPTIONS)
                            .setContentId(subtitle)
                            .setLanguage(Locale.getDefault());
            subtitleTrack = mediaTrackBuilder.build();
        }
        return subtitleTrack;
    }

    /**
     * The list returned is never null, so callers can pass it on without a check.
     */
    List<MediaTrack> getMediaTracks() {
        MediaTrack subtitleTrack =  getMediaTrack();
        List<MediaTrack> mediaTrackList = new ArrayList<>();
        if (subtitleTrack != null) {
            mediaTrackList.add(subtitleTrack);
        }
        return mediaTrackList;
    }
}
