/*
 * Mutable description of an upcoming episode, filled through the constructor or setters. The
 * has-methods turn nested, possibly null parts into plain booleans, so a missing Images,
 * CustomFields or Classification reads as false instead of throwing.
 */
package com.pelberix.bbcextrasmp.model;

import com.pelberix.bbcextrasmp.utils.TextUtil;

public class NextEpisode {
    private String customId;
    private String episodeName;
    private Images images;
    /**
     * No unit is enforced; stored as given.
     */
    private int duration;
    private CustomFields customFields;
    private Classification classification;
    private String shortDescription;

    /**
     * Argument order differs from field order: shortDescription comes before classification.
     */
    public NextEpisode(String customId, String episodeName, Images images, int duration, CustomFields customFields,
                       String shortDescription, Classification classification) {
        this.customId = customId;
        this.episodeName = episodeName;
        this.images = images;
        this.duration = duration;
        this.customFields = customFields;
        this.shortDescription = shortDescription;
        this.classification = classification;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getEpisodeName() {
        return episodeName;
    }

    public void setEpisodeName(String episodeName) {
        this.episodeName = episodeName;
    }

    public Images getImages() {
        return images;
    }

    public void setImages(Images images) {
        this.images = images;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public CustomFields getCustomFields() {
        return customFields;
    }

    public void setCustomFields(CustomFields customFields) {
        this.customFields = customFields;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public Classification getClassification() {
        return classification;
    }

    public void setClassification(Classification classification) {
        this.classification = classification;
    }

    /**
     * False when images is null or its wallpaper fails TextUtil.isNotNullOrEmpty.
     */
    public boolean hasWallpaper() {
        return images != null
                && TextUtil.isNotNullOrEmpty(images.getWallpaper());
    }

    /**
     * A null customFields counts as no HD; hasSubtitles uses the same guard before reading the CC
     * flag.
     */
    public boolean hasResolutionHD() {
        return customFields != null
                && customFields.isHDFlag();
    }

    public boolean hasSubtitles() {
        return customFields != null
                && customFields.isCCFlag();
    }

    /**
     * True only when a classification exists and its name passes TextUtil.isNotNullOrEmpty.
     */
    public boolean hasParentalGuidelines() {
        return classification != null
                && TextUtil.isNotNullOrEmpty(classification.getName());
    }
}
