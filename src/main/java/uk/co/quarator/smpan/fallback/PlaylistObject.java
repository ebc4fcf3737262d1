/*
 * Builds a one-item playlist from a MediaMetadata and serialises it with Gson into URL-encoded
 * JSON. The private fields items and title, and Item's vpid and live, become the JSON keys, so
 * renaming them changes the output.
 */
package uk.co.quarator.smpan.fallback;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import uk.co.quarator.smpan.media.model.MediaMetadata;

final class PlaylistObject {

    private class Item {

        private final String vpid;
        private final boolean live;

        public Item(String vpid, boolean live) {
            this.vpid = vpid;
            this.live = live;
        }
    }

    private ArrayList<Item> items = new ArrayList<Item>();
    private String title;

    public PlaylistObject(MediaMetadata mediaMetadata) {
        // A null title leaves the field null, and Gson skips null fields by default, so the JSON
        // then has no title key.
        if (mediaMetadata.getTitle() != null) {
            title = mediaMetadata.getTitle().toString();
        }

        // Only SIMULCAST is marked live; every other type, including null, gives false.
        boolean isLive = mediaMetadata.getMediaType() == MediaMetadata.MediaType.SIMULCAST;

        items.add(new Item(mediaMetadata.getMediaContentIdentified().toString(), isLive));
    }

    public String toUrlEncodedJson() throws UnsupportedEncodingException {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return URLEncoder.encode(json, "UTF-8");
    }
}
