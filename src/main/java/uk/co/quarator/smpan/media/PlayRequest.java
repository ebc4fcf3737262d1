/*
 * Describes one item to play: content identifier, media and AV type, episode details, start
 * position, duration, guidance, theme, playback mode, autoplay flag and app-supplied AV stats
 * labels. Instances come from PlayRequestBuilder through create, since the constructor is
 * package-private and takes every value positionally. Only autoplay can change after construction.
 * Equality and hashing cover the identifier, episode pid, title, subtitle, description, holding
 * image, position, guidance message and autoplay. Two requests that differ only in type, duration,
 * theme, mode, AV type or stats labels therefore compare equal.
 */
package uk.co.quarator.smpan.media;

import uk.co.quarator.smpan.media.model.MediaContentDescription;
import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentEpisodeSubTitle;
import uk.co.quarator.smpan.media.model.MediaContentEpisodeTitle;
import uk.co.quarator.smpan.media.model.MediaContentHoldingImage;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaDuration;
import uk.co.quarator.smpan.media.model.MediaGuidanceMessage;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.stats.av.AppGeneratedAVStatsLabels;
import uk.co.quarator.smpan.ui.SMPTheme;
import uk.co.quarator.smpan.ui.playoutwindow.PlaybackMode;

public final class PlayRequest {
    /**
     * Final, and the value isFor compares against; isFor calls equals on it, so it must be
     * non-null there.
     */
    private final MediaContentIdentifier mediaContentIdentifier;
    private MediaContentEpisodePid mediaContentEpisodePid;
    private MediaContentEpisodeTitle episodeTitle;
    private MediaContentEpisodeSubTitle mediaContentEpisodeSubTitle;
    private MediaContentDescription mediaContentDescription;
    private MediaContentHoldingImage mediaContentHoldingImage;
    /**
     * The constructor always overwrites this zero-millisecond default, so a null position passed
     * in stays null.
     */
    private MediaPosition mediaPosition = MediaPosition.fromMilliseconds(0L);
    private MediaDuration mediaDuration;
    private MediaGuidanceMessage mediaGuidanceMessage;
    private final MediaMetadata.MediaType mediaType;
    private SMPTheme smpTheme;
    private PlaybackMode playbackMode;
    private MediaMetadata.MediaAvType mediaAvType;
    private boolean autoplay;
    private AppGeneratedAVStatsLabels aVStatsLabelsAppGenerated;

    /**
     * Package-private and reached through PlayRequestBuilder; every field is assigned straight
     * from its argument, with no null checks or defaults.
     */
    PlayRequest(MediaContentIdentifier mediaContentIdentifier,
                MediaContentEpisodePid mediaContentEpisodePid, MediaContentEpisodeTitle episodeTitle,
                MediaContentEpisodeSubTitle mediaContentEpisodeSubTitle,
                MediaContentDescription mediaContentDescription,
                MediaContentHoldingImage mediaContentHoldingImage,
                MediaPosition mediaPosition,
                MediaDuration mediaDuration, MediaGuidanceMessage mediaGuidanceMessage,
                MediaMetadata.MediaType mediaType, PlaybackMode playbackMode,
                SMPTheme smpTheme,
                MediaMetadata.MediaAvType mediaAvType,
                boolean autoplayAfterLoad,
                AppGeneratedAVStatsLabels aVStatsLabelsAppGenerated
    ) {
        this.mediaContentIdentifier = mediaContentIdentifier;
        this.mediaContentEpisodePid = mediaContentEpisodePid;
        this.episodeTitle = episodeTitle;
        this.mediaContentEpisodeSubTitle = mediaContentEpisodeSubTitle;
        this.mediaContentDescription = mediaContentDescription;
        this.mediaContentHoldingImage = mediaContentHoldingImage;
        this.mediaPosition = mediaPosition;
        this.mediaDuration = mediaDuration;
        this.mediaGuidanceMessage = mediaGuidanceMessage;
        this.mediaType = mediaType;
        this.smpTheme = smpTheme;
        this.playbackMode = playbackMode;
        this.mediaAvType = mediaAvType;
        // The parameter autoplayAfterLoad is stored as autoplay, which getAutoplay and setAutoplay
        // read and write.
        this.autoplay = autoplayAfterLoad;
        this.aVStatsLabelsAppGenerated = aVStatsLabelsAppGenerated;
    }

    /**
     * Starts a builder seeded with the identifier, media type and AV type.
     */
    public static PlayRequestBuilder create(MediaContentIdentifier mediaContentIdentifier, MediaMetadata.MediaType mediaType, MediaMetadata.MediaAvType mediaAvType) {
        return new PlayRequestBuilder(mediaContentIdentifier, mediaType, mediaAvType);
    }

    public final MediaContentIdentifier getMediaContentIdentifier() {
        return mediaContentIdentifier;
    }

    public final MediaContentEpisodeTitle getEpisodeTitle() {
        return episodeTitle;
    }

    public final MediaContentEpisodeSubTitle getMediaContentEpisodeSubTitle() {
        return mediaContentEpisodeSubTitle;
    }

    public final MediaContentDescription getMediaContentDescription() {
        return mediaContentDescription;
    }

    /**
     * Despite the method name, returns the holding image object itself.
     */
    public final MediaContentHoldingImage getMediaContentHoldingImageURI() {
        return mediaContentHoldingImage;
    }

    public final MediaPosition getMediaPosition() {
        return mediaPosition;
    }

    public final MediaDuration getMediaDuration() {
        return mediaDuration;
    }

    public PlaybackMode getPlaybackMode() {
        return this.playbackMode;
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    /**
     * autoplay takes part in equals and hashCode, so changing it alters both; a request held in a
     * hash-based set or used as a map key should not be changed while it is stored.
     */
    public void setAutoplay(boolean autoplay) {
        this.autoplay = autoplay;
    }

    @Override
    public final String toString() {
        // Shows only the identifier and start position.
        return "mediaContentIdentifier=" + mediaContentIdentifier + ", mediaPosition=" + mediaPosition;
    }

    @Override
    public boolean equals(Object o) {
        boolean equal;
        if (this == o) {
            equal = true;
        } else if (o == null || getClass() != o.getClass()) {
            equal = false;
        } else {
            PlayRequest that = (PlayRequest) o;

            // Each object field is compared null-safely: two nulls match, and a null never matches
            // a non-null. autoplay is compared as a plain boolean. Fields outside this list never
            // affect the result.
            equal = (mediaContentIdentifier != null ? mediaContentIdentifier.equals(that.mediaContentIdentifier) : that.mediaContentIdentifier == null) &&
                    (episodeTitle != null ? episodeTitle.equals(that.episodeTitle) : that.episodeTitle == null) &&
                    (mediaContentEpisodeSubTitle != null ? mediaContentEpisodeSubTitle.equals(that.mediaContentEpisodeSubTitle) : that.mediaContentEpisodeSubTitle == null) &&
                    (mediaContentDescription != null ? mediaContentDescription.equals(that.mediaContentDescription) : that.mediaContentDescription == null) &&
                    (mediaContentHoldingImage != null ? mediaContentHoldingImage.equals(that.mediaContentHoldingImage) : that.mediaContentHoldingImage == null) &&
                    (mediaPosition != null ? mediaPosition.equals(that.mediaPosition) : that.mediaPosition == null) &&
                    (mediaGuidanceMessage != null ? mediaGuidanceMessage.equals(that.mediaGuidanceMessage) : that.mediaGuidanceMessage == null) &&
                    that.autoplay == autoplay &&
                    (mediaContentEpisodePid != null ? mediaContentEpisodePid.equals(that.mediaContentEpisodePid) : that.mediaContentEpisodePid == null);
        }

        return equal;

    }

    @Override
    public int hashCode() {
        // A 31-based hash over the same fields as equals, in a different order, which is enough
        // because only equal inputs need equal hashes. Example: with every hashed field null and
        // autoplay true, result stays 0 through each step and ends as 31*0+1 = 1. Integer overflow
        // wraps silently, which hashing tolerates.
        int result = mediaContentIdentifier != null ? mediaContentIdentifier.hashCode() : 0;
        result = 31 * result + (episodeTitle != null ? episodeTitle.hashCode() : 0);
        result = 31 * result + (mediaContentEpisodeSubTitle != null ? mediaContentEpisodeSubTitle.hashCode() : 0);
        result = 31 * result + (mediaContentDescription != null ? mediaContentDescription.hashCode() : 0);
        result = 31 * result + (mediaContentHoldingImage != null ? mediaContentHoldingImage.hashCode() : 0);
        result = 31 * result + (mediaPosition != null ? mediaPosition.hashCode() : 0);
        result = 31 * result + (mediaContentEpisodePid != null ? mediaContentEpisodePid.hashCode() : 0);
        result = 31 * result + (mediaGuidanceMessage != null ? mediaGuidanceMessage.hashCode() : 0);
        result = 31 * result + (autoplay ? 1 : 0);
        return result;
    }

    public MediaContentEpisodePid getMediaContentEpisodePid() {
        return mediaContentEpisodePid;
    }

    /**
     * Compares identifiers only, ignoring type, position and every other field.
     */
    public boolean isFor(MediaContentIdentifier mediaContentIdentifier) {
        return this.mediaContentIdentifier.equals(mediaContentIdentifier);
    }

    public MediaGuidanceMessage getMediaGuidanceMessage() {
        return this.mediaGuidanceMessage;
    }

    public MediaMetadata.MediaType getMediaType() {
        return mediaType;
    }

    public SMPTheme getSmpTheme() {
        return smpTheme;
    }

    public MediaMetadata.MediaAvType getMediaAvType() {
        return mediaAvType;
    }

    /**
     * Compares by reference with the shared MediaGuidanceMessage.NULL object, so only that exact
     * instance counts as no message; a null field returns true.
     */
    public boolean hasGuidanceMessage() {
        return this.mediaGuidanceMessage != MediaGuidanceMessage.NULL;
    }

    public AppGeneratedAVStatsLabels getAVStatsLabels() {
        return aVStatsLabelsAppGenerated;
    }

}
