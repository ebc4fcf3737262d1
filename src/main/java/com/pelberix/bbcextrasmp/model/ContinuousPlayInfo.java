/*
 * Holds the episode to offer next and an int for when to show its panel, both replaceable through
 * setters.
 */
package com.pelberix.bbcextrasmp.model;

public class ContinuousPlayInfo {
    private NextEpisode nextEpisode;
    /**
     * No unit or range is enforced; the value is stored and returned as given.
     */
    private int timeToDisplayNextEpisodePanel;
    public ContinuousPlayInfo(NextEpisode nextEpisode, int timeToDisplayNextEpisodePanel) {
        this.nextEpisode = nextEpisode;
        this.timeToDisplayNextEpisodePanel = timeToDisplayNextEpisodePanel;
    }

    public NextEpisode getNextEpisode() {
        return nextEpisode;
    }

    public void setNextEpisode(NextEpisode nextEpisode) {
        this.nextEpisode = nextEpisode;
    }

    public int getTimeToDisplayNextEpisodePanel() {
        return timeToDisplayNextEpisodePanel;
    }

    public void setTimeToDisplayNextEpisodePanel(int timeToDisplayNextEpisodePanel) {
        this.timeToDisplayNextEpisodePanel = timeToDisplayNextEpisodePanel;
    }
}
