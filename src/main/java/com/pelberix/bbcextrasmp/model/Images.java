/*
 * Wraps one wallpaper string; NextEpisode treats a null or empty one as no wallpaper.
 */
package com.pelberix.bbcextrasmp.model;

public class Images {

    private String wallpaper;

    public Images(String wallpaper) {
        this.wallpaper = wallpaper;
    }

    public String getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(String wallpaper) {
        this.wallpaper = wallpaper;
    }
}
