/*
 * Holds what is being played. The AV type and consumption mode are fixed when it is built, while
 * ids, producer, length and flags are set afterwards. getClone copies every field into a new
 * object, and EchoClient keeps such a copy so that later setter calls on the caller's object do
 * not change it. The id-object getters wrap the raw string ids in a new MediaId on each call.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaClipType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.enumerations.MediaInitiationType;
import uk.co.quarator.echo.enumerations.Producer;

/**
 * What is being played: its kind, how it is consumed, its ids and its length in milliseconds.
 */
public class Media {
    /**
     * Both are final, so changing the type or the mode means building a new Media.
     */
    private final MediaAvType avType;
    private final MediaConsumptionMode consumptionMode;
    private Producer producer;
    private String serviceId;
    private String versionId;
    private String vpId;
    private String episodeId;
    private String clipId;
    private String brandId;
    private String seriesId;
    /**
     * Milliseconds, per the class comment; 0 until setLength is called.
     */
    private long length;
    private boolean enrichedWithEssData;
    /**
     * These two start as UNDEFINED, not null.
     */
    private MediaClipType type = MediaClipType.UNDEFINED;
    private MediaInitiationType initiationType = MediaInitiationType.UNDEFINED;
    private boolean adsEnabled;

    /**
     * Either argument may be null or UNDEFINED; isValidAvType and isValidConsumptionMode report
     * that.
     */
    public Media(MediaAvType avType, MediaConsumptionMode consumptionMode) {
        this.avType = avType;
        this.consumptionMode = consumptionMode;
    }

    /**
     * All fifteen fields are copied, two through the constructor. A field added to the class must
     * also be copied here, or the clones EchoClient keeps will lose it.
     */
    public Media getClone() {
        Media clone = new Media(avType, consumptionMode);
        clone.producer = producer;
        clone.serviceId = serviceId;
        clone.versionId = versionId;
        clone.vpId = vpId;
        clone.episodeId = episodeId;
        clone.clipId = clipId;
        clone.brandId = brandId;
        clone.seriesId = seriesId;
        clone.length = length;
        clone.enrichedWithEssData = enrichedWithEssData;
        clone.type = type;
        clone.initiationType = initiationType;
        clone.adsEnabled = adsEnabled;
        return clone;
    }

    public MediaAvType getAvType() {
        return avType;
    }

    public MediaConsumptionMode getConsumptionMode() {
        return consumptionMode;
    }

    public boolean isValidAvType() {
        // null and UNDEFINED both count as invalid.
        return avType != null && avType != MediaAvType.UNDEFINED;
    }

    public boolean isValidConsumptionMode() {
        return consumptionMode != null && consumptionMode != MediaConsumptionMode.UNDEFINED;
    }

    public boolean isLive() {
        // At most one of isLive, isOnDemand and isDownload is true; a null or UNDEFINED mode makes
        // all three false. EchoClient uses isLive to choose the broker and to skip position
        // updates.
        return consumptionMode == MediaConsumptionMode.LIVE;
    }

    public boolean isOnDemand() {
        return consumptionMode == MediaConsumptionMode.ON_DEMAND;
    }

    public boolean isDownload() {
        return consumptionMode == MediaConsumptionMode.DOWNLOAD;
    }

    public Producer getProducer() {
        return producer;
    }

    public void setProducer(Producer producer) {
        this.producer = producer;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getVpId() {
        return vpId;
    }

    public void setVpId(String vpId) {
        this.vpId = vpId;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public void setSeriesId(String seriesId) {
        this.seriesId = seriesId;
    }

    public MediaId getServiceIdObject() {
        // A new MediaId on each call, wrapping the id even when it is null.
        return new MediaId(serviceId);
    }

    public MediaId getVersionIdObject() {
        return new MediaId(versionId);
    }

    public MediaId getClipIdObject() {
        return new MediaId(clipId);
    }

    public MediaId getEpisodeIdObject() {
        return new MediaId(episodeId);
    }

    public MediaId getVpIdObject() {
        return new MediaId(vpId);
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public boolean isEnrichedWithEssData() {
        return enrichedWithEssData;
    }

    /**
     * Only stored and copied here; nothing in this class reads it.
     */
    public void setEnrichedWithEssData(boolean enrichedWithEssData) {
        this.enrichedWithEssData = enrichedWithEssData;
    }

    public MediaClipType getType() {
        return type;
    }

    public void setType(MediaClipType type) {
        this.type = type;
    }

    public MediaInitiationType getInitiationType() {
        return initiationType;
    }

    public void setInitiationType(MediaInitiationType initiationType) {
        this.initiationType = initiationType;
    }

    public boolean isAdsEnabled() {
        return adsEnabled;
    }

    public void setAdsEnabled(boolean adsEnabled) {
        this.adsEnabled = adsEnabled;
    }

    @Override
    public String toString() {
        // Producer, clip, brand and series ids, clip type, initiation type and the flags are not
        // included.
        return "[Media " + avType + "/" + consumptionMode + " version=" + versionId + " vpid=" + vpId
                + " episode=" + episodeId + " service=" + serviceId + " length=" + length + "]";
    }
}
