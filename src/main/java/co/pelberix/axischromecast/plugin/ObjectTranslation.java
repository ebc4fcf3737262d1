/*
 * Converts JSON objects into Google Cast media objects. jsonToMediaInfo first checks the required
 * top-level keys. It then gathers tracks either from a "mediaTrack" array through jsonToMediaTrack
 * or from the "customData" object through CassieResponseData, builds typed MediaMetadata from
 * "metaData", and assembles the result with MediaInfo.Builder. Missing required keys and wrongly
 * typed values surface to the caller as a JSONException, not as a null result.
 */
package co.pelberix.axischromecast.plugin;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectTranslation
{

    private final static String TAG = ObjectTranslation.class.getSimpleName();

    /**
     * Top-level keys that jsonToMediaInfo checks for before doing any other parsing.
     */
    private static final String REQUIRED_MEDIAID = "mediaId";

    private static final String REQUIRED_CONTENTTYPE = "contentType";

    /**
     * Must be present inside "metaData" and hold an Integer; it picks the MediaMetadata type and
     * is left out when the remaining entries are copied.
     */
    private static final String REQUIRED_METADATATYPE = "metaDataType";

    /**
     * Matched case-insensitively against metaData keys, so "Title" or "TITLE" map to the Cast
     * title and subtitle keys.
     */
    private static final String REQUIRED_TITLE = "title";
    private static final String REQUIRED_SUBTITLE = "subtitle";

    /**
     * Read from the top-level object, not from "metaData", but images are only added when a
     * "metaData" object is present.
     */
    private static final String REQUIRED_IMAGES = "images";

    /**
     * Both must be present on every track object in the "mediaTrack" array.
     */
    private static final String REQUIRED_TRACKID = "trackId";
    private static final String REQUIRED_TRACKTYPE = "trackType";


    /**
     * Thin wrapper; the parsing itself happens in the CassieResponseData constructor.
     */
    public static CassieResponseData jsonToCassieResponseData(JSONObject jsonObj) throws JSONException
    {
        return new CassieResponseData(jsonObj);
    }


    /**
     * "mediaId" and "contentType" are checked up front. "streamDuration" and "streamType" are read
     * only at the end with getInt, so if either is missing the exception is thrown after all other
     * parsing is done.
     */
    public static MediaInfo jsonToMediaInfo(JSONObject jsonObj) throws JSONException
    {
        Log.d(TAG, jsonObj.toString());
        MediaMetadata metadata = null;
        JSONObject customData = null;

        // Stays null when nothing supplies tracks, so the builder receives null rather than an
        // empty list.
        List<MediaTrack> tracks = null;

        // Both presence checks run before any other parsing, so a malformed object fails before
        // tracks or metadata are built.
        if (!jsonObj.has(REQUIRED_MEDIAID))
        {
            throw new JSONException("NO \"" + REQUIRED_MEDIAID + "\" key:value pare on JSONObject.");
        }

        if (!jsonObj.has(REQUIRED_CONTENTTYPE))
        {
            throw new JSONException("NO \"" + REQUIRED_CONTENTTYPE + "\" key:value pare on JSONObject.");
        }

        /* MEDIATRACKS */
        if (jsonObj.has("mediaTrack"))
        {
            JSONArray _mediaTrack = jsonObj.getJSONArray("mediaTrack");
            MediaTrack currentItem;
            for (int i = 0; i < _mediaTrack.length(); i++)
            {
                currentItem = jsonToMediaTrack(_mediaTrack.getJSONObject(i));

                if (currentItem != null)
                {
                    if (tracks == null)
                    {
                        tracks = new ArrayList<MediaTrack>();
                    }

                    tracks.add(currentItem);
                }
            }
        }

        // When customData is present, the tracks from CassieResponseData replace any list built
        // from "mediaTrack" above, and the same object is also passed to setCustomData.
        if (jsonObj.has("customData"))
        {
            customData = jsonObj.getJSONObject("customData");

            // Logging only: each key and value is written to the debug log.
            for (Iterator<String> iter = customData.keys(); iter.hasNext(); )
            {
                String key = iter.next();
                Object value = customData.get(key);
                Log.d("customData", key + ":" + value);
            }

            CassieResponseData cassie = jsonToCassieResponseData(customData);
            tracks = cassie.getMediaTracks();
        }

        if (jsonObj.has("metaData"))
        {
            JSONObject _metaData = jsonObj.getJSONObject("metaData");

            if (!_metaData.has(REQUIRED_METADATATYPE))
            {
                throw new JSONException("NO \"" + REQUIRED_METADATATYPE + "\" key:value pare on \"metaData\" object.");
            }


            // JSON integers parse as Integer, so a value such as 1.0 (Double) or "1" (String) is
            // rejected here even though it looks numeric.
            Object value = _metaData.get(REQUIRED_METADATATYPE);
            if (!(value instanceof Integer))
            {
                throw new JSONException("\"" + REQUIRED_METADATATYPE + "\" value on \"metaData\" is NOT an Integer.");
            }

            // Cast media-type constants select the metadata type, and any other integer falls back
            // to generic; for example, 99 gives MEDIA_TYPE_GENERIC.
            switch ((Integer) value)
            {
                case MediaMetadata.MEDIA_TYPE_MOVIE:
                    metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                    break;
                case MediaMetadata.MEDIA_TYPE_TV_SHOW:
                    metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_TV_SHOW);

                    // TV-show extras are stored under the Cast keys here, and the loop below also
                    // copies them again under their raw JSON names.
                    if (_metaData.has("season"))
                    {
                        metadata.putInt(MediaMetadata.KEY_SEASON_NUMBER, _metaData.getInt("season"));
                    }
                    if (_metaData.has("episode"))
                    {
                        metadata.putInt(MediaMetadata.KEY_EPISODE_NUMBER, _metaData.getInt("episode"));
                    }
                    if (_metaData.has("seriesTitle"))
                    {
                        metadata.putString(MediaMetadata.KEY_SERIES_TITLE, _metaData.getString("seriesTitle"));
                    }
                    break;
                case MediaMetadata.MEDIA_TYPE_MUSIC_TRACK:
                    metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MUSIC_TRACK);
                    break;
                case MediaMetadata.MEDIA_TYPE_PHOTO:
                    metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_PHOTO);
                    break;
                case MediaMetadata.MEDIA_TYPE_USER:
                    metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_USER);
                    break;
                default:
                    metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
                    break;
            }

            // Copies every entry except metaDataType. When the type key comes up, the iterator
            // advances once more to take its place, or the loop ends if it was the last key.
            for (Iterator<String> iter = _metaData.keys(); iter.hasNext(); )
            {
                String key = iter.next();
                if (REQUIRED_METADATATYPE.equals(key))
                {
                    if (iter.hasNext() == false)
                    {
                        break;
                    }
                    else
                    {
                        key = iter.next();
                    }
                }

                value = _metaData.get(key);


                // The value's type decides the call. Integer goes to putInt and Double to
                // putDouble. Everything else (strings, booleans, longs, nested objects) is stored
                // as its String.valueOf text, so true becomes "true".
                if (value instanceof Integer)
                {
                    metadata.putInt(key, (Integer) value);
                }
                else if (value instanceof Double)
                {
                    metadata.putDouble(key, (Double) value);
                }
                else if (value instanceof Calendar)
                {
                    metadata.putDate(key, (Calendar) value);
                }
                else
                {
                    value = String.valueOf(value);
                    String lowercase = key.toLowerCase();

                    // For example, key "Title" with value "Pilot" lowercases to "title" and is
                    // stored under KEY_TITLE, while "Studio" has no match and is stored under
                    // "Studio" itself.
                    if (lowercase.equals(REQUIRED_TITLE))
                    {
                        metadata.putString(MediaMetadata.KEY_TITLE, (String) value);
                    }
                    else if (lowercase.equals(REQUIRED_SUBTITLE))
                    {
                        metadata.putString(MediaMetadata.KEY_SUBTITLE, (String) value);
                    }
                    else
                    {
                        metadata.putString(key, (String) value);
                    }
                }
            }

            // Each array entry is read as a string URL and becomes a WebImage, appended in array
            // order.
            if (jsonObj.has(REQUIRED_IMAGES))
            {
                JSONArray array = jsonObj.getJSONArray(REQUIRED_IMAGES);
                int length = array.length();
                for (int i = 0; i < length; i++)
                {
                    Uri uri = Uri.parse(array.getString(i));
                    WebImage image = new WebImage(uri);
                    metadata.addImage(image);
                }
            }

        }

        // Seconds become milliseconds, the unit MediaInfo uses: 90 becomes 90000.
        int duration = jsonObj.getInt("streamDuration") * 1000;

        // metadata and customData are still null here when their keys were absent.
        return new MediaInfo.Builder(jsonObj.getString(REQUIRED_MEDIAID))
                .setContentType(jsonObj.getString(REQUIRED_CONTENTTYPE))
                .setStreamDuration(duration)
                .setStreamType(jsonObj.getInt("streamType"))
                .setCustomData(customData)
                .setMetadata(metadata)
                .setMediaTracks(tracks).build();
    }

    /**
     * Builds one track. trackId and trackType are mandatory ints; the other fields are set only
     * when their keys exist, and builder defaults apply otherwise.
     */
    private static MediaTrack jsonToMediaTrack(JSONObject jsonObj) throws JSONException
    {
        if (!jsonObj.has(REQUIRED_TRACKID))
        {
            throw new JSONException("NO \"" + REQUIRED_TRACKID + "\" key:value pare on MediaTrackJSONObject.");
        }

        if (!jsonObj.has(REQUIRED_TRACKTYPE))
        {
            throw new JSONException("NO \"" + REQUIRED_TRACKTYPE + "\" key:value pare on MediaTrackJSONObject.");
        }

        int trackId = jsonObj.getInt(REQUIRED_TRACKID);
        int trackType = jsonObj.getInt(REQUIRED_TRACKTYPE);

        MediaTrack.Builder builder = new MediaTrack.Builder(trackId, trackType);

        if (jsonObj.has("name"))
        {
            builder.setName(jsonObj.getString("name"));
        }

        if (jsonObj.has("subtype"))
        {
            builder.setSubtype(jsonObj.getInt("subtype"));
        }

        if (jsonObj.has("contentId"))
        {
            builder.setContentId(jsonObj.getString("contentId"));
        }

        if (jsonObj.has("language"))
        {
            builder.setLanguage(jsonObj.getString("language"));
        }

        if (jsonObj.has("contentType"))
        {
            builder.setContentType(jsonObj.getString("contentType"));
        }

        return builder.build();
    }
}
