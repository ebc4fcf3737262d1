/* Stand-in for the Google Cast SDK (not served by any registry here): only the members the app calls. */
package com.google.android.gms.cast;

import java.util.Locale;

/** A text, audio or video track of a media item. */
public class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_CAPTIONS = 2;

    private final long id;
    private final int type;
    private int subtype;
    private String name;
    private String contentId;
    private String contentType;
    private String language;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public long getId() { return id; }
    public int getType() { return type; }
    public int getSubtype() { return subtype; }
    public String getName() { return name; }
    public String getContentId() { return contentId; }

    public static class Builder {
        private final MediaTrack track;

        public Builder(long id, int type) { track = new MediaTrack(id, type); }
        public Builder setName(String name) { track.name = name; return this; }
        /**
         * Any value is accepted here, whereas the Cast SDK throws IllegalArgumentException for an
         * unknown subtype or a track that is not text.
         */
        public Builder setSubtype(int subtype) { track.subtype = subtype; return this; }
        public Builder setContentId(String contentId) { track.contentId = contentId; return this; }
        public Builder setContentType(String contentType) { track.contentType = contentType; return this; }
        public Builder setLanguage(String language) { track.language = language; return this; }
        public Builder setLanguage(Locale locale) { track.language = locale.toLanguageTag(); return this; }
        public MediaTrack build() { return track; }
    }
}
