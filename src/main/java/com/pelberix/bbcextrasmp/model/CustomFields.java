/*
 * Carries two flags that NextEpisode reads: HD for hasResolutionHD and CC for hasSubtitles; the HD
 * and CC constants are unused within this class.
 */
package com.pelberix.bbcextrasmp.model;

public class CustomFields {
    public static final String HD = "HD";
    public static final String CC = "CC";
    private boolean HDFlag;
    private boolean CCFlag;

    public CustomFields(boolean HDFlag, boolean CCFlag) {
        this.HDFlag = HDFlag;
        this.CCFlag = CCFlag;
    }

    public boolean isHDFlag() {
        return HDFlag;
    }

    public void setHDFlag(boolean HDFlag) {
        this.HDFlag = HDFlag;
    }

    public boolean isCCFlag() {
        return CCFlag;
    }

    public void setCCFlag(boolean CCFlag) {
        this.CCFlag = CCFlag;
    }
}
