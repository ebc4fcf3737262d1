package com.comscore.streaming;

import java.util.HashMap;

/**
 * Stand-in for comScore's playback session (not served by any registry): holds the asset.
 */
public class PlaybackSession {
    private Asset asset = new Asset();

    public Asset getAsset() {
        return asset;
    }

    public void setAsset(HashMap<String, String> labels) {
        asset = new Asset();
        for (String key : labels.keySet()) {
            asset.setLabel(key, labels.get(key));
        }
    }
}
