/*
 * Immutable snapshot of a loaded media item: descriptive texts, identifiers, holding image, type,
 * theme, playback mode, audio or video kind, and stats labels. Each field is set once in the
 * constructor and read through a getter, and nothing is validated, so any field may be null. The
 * only way to change values is update, which merges a MediaMetadataUpdate into a new instance and
 * leaves this one untouched. hasTitle and hasSubtitle treat a missing value and one whose text is
 * empty alike.
 */
package uk.co.quarator.smpan.media.model;

import uk.co.quarator.smpan.stats.av.AppGeneratedAVStatsLabels;
import uk.co.quarator.smpan.ui.SMPTheme;
import uk.co.quarator.smpan.ui.playoutwindow.PlaybackMode;

/**
 * What is known about the loaded media, announced on the event bus on every load and update.
 */
public final class MediaMetadata {

    /**
     * ExoDecoder reads the renderers' type and uses the time-shift window for progress only when
     * it is SIMULCAST; ONDEMAND media runs from zero to its duration.
     */
    public enum MediaType { ONDEMAND, SIMULCAST }

    /**
     * Stored exactly as passed to the constructor; this class never derives it from the stream.
     */
    public enum MediaAvType { AUDIO, VIDEO }

    /**
     * All fields are final, so the object can be shared freely; update builds a replacement
     * instead of mutating these.
     */
    private final MediaContentEpisodeTitle title;
    private final MediaContentEpisodeSubTitle subtitle;
    private final MediaContentDescription description;
    private final MediaContentIdentifier mediaContentIdentifier;
    private final MediaContentEpisodePid episodePid;
    private final MediaContentHoldingImage holdingImage;
    private final MediaType mediaType;
    private final SMPTheme smpTheme;
    private final PlaybackMode playbackMode;
    private final MediaAvType mediaAvType;
    private final AppGeneratedAVStatsLabels appGeneratedAvStatsLabels;

    public MediaMetadata(MediaContentEpisodeTitle title, MediaContentEpisodeSubTitle subtitle,
                         MediaContentDescription description, MediaContentIdentifier mediaContentIdentifier,
                         MediaContentEpisodePid episodePid, MediaContentHoldingImage holdingImage,
                         MediaType mediaType, SMPTheme smpTheme, PlaybackMode playbackMode,
                         MediaAvType mediaAvType, AppGeneratedAVStatsLabels appGeneratedAvStatsLabels) {
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
        this.mediaContentIdentifier = mediaContentIdentifier;
        this.episodePid = episodePid;
        this.holdingImage = holdingImage;
        this.mediaType = mediaType;
        this.smpTheme = smpTheme;
        this.playbackMode = playbackMode;
        this.mediaAvType = mediaAvType;
        this.appGeneratedAvStatsLabels = appGeneratedAvStatsLabels;
    }

    public MediaContentEpisodeTitle getTitle() {
        return title;
    }

    public MediaContentEpisodeSubTitle getSubtitle() {
        return subtitle;
    }

    public MediaContentDescription getMediaContentDescription() {
        return description;
    }

    public MediaContentIdentifier getMediaContentIdentified() {
        return mediaContentIdentifier;
    }

    public MediaContentEpisodePid getEpisodePid() {
        return episodePid;
    }

    public MediaContentHoldingImage getMediaContentHoldingImage() {
        return holdingImage;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public SMPTheme getSmpTheme() {
        return smpTheme;
    }

    public PlaybackMode getPlaybackMode() {
        return playbackMode;
    }

    public MediaAvType getMediaAvType() {
        return mediaAvType;
    }

    public AppGeneratedAVStatsLabels getAppGeneratedAvStatsLabels() {
        return appGeneratedAvStatsLabels;
    }

    /**
     * A title counts as absent when it is null or when its toString is empty, so a title object
     * wrapping an empty text yields false.
     */
    public boolean hasTitle() {
        return title != null && !title.toString().isEmpty();
    }

    /**
     * Same rule as hasTitle: a null subtitle or one whose text is empty both give false.
     */
    public boolean hasSubtitle() {
        return subtitle != null && !subtitle.toString().isEmpty();
    }

    /**
     * A copy with the update's values in place of the ones it carries; null values keep the
     * current ones.
     */
    public MediaMetadata update(MediaMetadataUpdate update) {
        // Only title, subtitle, description and holding image can change; the identifier, pid,
        // type, theme, mode, av type and labels are always copied from this instance, and the
        // update's own identifier is not read. For example, a current title A with an update
        // carrying a null title and subtitle B gives title A and subtitle B. A null update throws
        // NullPointerException on the first getter call.
        return new MediaMetadata(
                update.getTitle() != null ? update.getTitle() : title,
                update.getSubtitle() != null ? update.getSubtitle() : subtitle,
                update.getDescription() != null ? update.getDescription() : description,
                mediaContentIdentifier, episodePid,
                update.getHoldingImage() != null ? update.getHoldingImage() : holdingImage,
                mediaType, smpTheme, playbackMode, mediaAvType, appGeneratedAvStatsLabels);
    }
}
