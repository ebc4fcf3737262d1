/*
 * Wraps a streaming Asset and passes each label write through to it, one key and value per call.
 */
package uk.co.quarator.echo.delegate.comscore;

import com.comscore.streaming.Asset;

public class AssetFacade {
    private final Asset asset;

    public AssetFacade(Asset asset) {
        this.asset = asset;
    }

    public void setLabel(String key, String value) {
        this.asset.setLabel(key, value);
    }
}
