/*
 * Plain holder for one schedule entry: a time window, ids for the entry, episode and version, and
 * titles for the episode and brand. Fields hold 0 or null until set.
 */
package uk.co.quarator.echo.live;

/**
 * One item of an ESS schedule; times are epoch milliseconds.
 */
public class Broadcast {
    private long startTime;
    private long endTime;
    private String id;
    private String episodeId;
    private String episodeTitle;
    private String versionId;
    private String brandTitle;

    public long getStartTime() {
        return startTime;
    }

    /**
     * Setters accept any value; nothing keeps the start before the end or checks the strings.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Getters return the stored value as it is, null when it was never set.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpisodeId() {
        return episodeId;
    }

    public void setEpisodeId(String episodeId) {
        this.episodeId = episodeId;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getBrandTitle() {
        return brandTitle;
    }

    public void setBrandTitle(String brandTitle) {
        this.brandTitle = brandTitle;
    }
}
