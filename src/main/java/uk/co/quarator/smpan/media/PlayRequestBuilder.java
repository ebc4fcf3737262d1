/*
 * Collects the settings for one playback and turns them into a PlayRequest. Code in the same
 * package creates it with the content identifier, the media type and the AV type. Callers then
 * chain the with(...) overloads, chosen by argument type, and withAutoplay. Each of these
 * overwrites one field and returns the same builder. build() fills in a theme and a playback mode
 * when none were given, then passes every field to the PlayRequest constructor.
 */
package uk.co.quarator.smpan.media;

import java.util.HashMap;

import uk.co.quarator.avp_droid.R;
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

public final class PlayRequestBuilder {

    /**
     * Set only by the constructor; no setter exists for either type, so they stay the same across
     * builds.
     */
    private final MediaMetadata.MediaType mediaType;
    private final MediaMetadata.MediaAvType mediaAvType;

    private MediaContentIdentifier mediaContentIdentifier;
    private MediaContentEpisodePid mediaContentEpisodePid;
    /**
     * Title, subtitle, description and holding image stay null unless their with(...) is called,
     * and build() passes them on as null.
     */
    private MediaContentEpisodeTitle mediaContentEpisodeTitle;
    private MediaContentEpisodeSubTitle mediaContentEpisodeSubTitle;
    private MediaContentDescription mediaContentDescription;
    private MediaContentHoldingImage mediaContentHoldingImage;
    /**
     * Position, duration and guidance start as sentinel constants rather than null, so a request
     * built without them still carries objects.
     */
    private MediaPosition mediaPosition = MediaPosition.UNKNOWN;
    private MediaDuration mediaDuration = MediaDuration.UNKNOWN;
    private MediaGuidanceMessage mediaGuidanceMessage = MediaGuidanceMessage.NULL;
    private PlaybackMode playbackMode;
    private SMPTheme theme;
    /**
     * False unless withAutoplay(true) is called.
     */
    private boolean autoplay;
    /**
     * The default labels come from an empty map, so the request carries a label object even when
     * with(AppGeneratedAVStatsLabels) is never called.
     */
    private AppGeneratedAVStatsLabels appGeneratedAvStatsLabels = AppGeneratedAVStatsLabels.createImmutableAppGeneratedAVStatsLabelsFromMap(new HashMap<String, String>());

    PlayRequestBuilder(MediaContentIdentifier mediaContentIdentifier, MediaContentEpisodePid episodePid, MediaMetadata.MediaType mediaType, MediaMetadata.MediaAvType mediaAvType) {
        this.mediaContentIdentifier = mediaContentIdentifier;
        this.mediaContentEpisodePid = episodePid;
        this.mediaType = mediaType;
        this.mediaAvType = mediaAvType;
    }

    /**
     * Used when no episode pid is known: it supplies a pid wrapping an empty string, which a later
     * with(MediaContentEpisodePid) can replace.
     */
    PlayRequestBuilder(MediaContentIdentifier mediaContentIdentifier, MediaMetadata.MediaType mediaType, MediaMetadata.MediaAvType mediaAvType) {
        this(mediaContentIdentifier, new MediaContentEpisodePid(""), mediaType, mediaAvType);
    }

    public final PlayRequestBuilder with(MediaContentEpisodeTitle episodeTitle) {
        this.mediaContentEpisodeTitle = episodeTitle;
        return this;
    }

    public final PlayRequestBuilder with(MediaContentEpisodeSubTitle episodeSubTitle) {
        this.mediaContentEpisodeSubTitle = episodeSubTitle;
        return this;
    }

    public final PlayRequestBuilder with(MediaContentDescription contentDescription) {
        this.mediaContentDescription = contentDescription;
        return this;
    }

    public final PlayRequestBuilder with(MediaContentHoldingImage contentHoldingImage) {
        this.mediaContentHoldingImage = contentHoldingImage;
        return this;
    }

    public final PlayRequestBuilder with(MediaPosition startingPosition){
        this.mediaPosition = startingPosition;
        return this;
    }

    public final PlayRequestBuilder with(MediaDuration duration) {
        this.mediaDuration = duration;
        return this;
    }

    public PlayRequestBuilder with(MediaGuidanceMessage guidanceMessage) {
        this.mediaGuidanceMessage = guidanceMessage;
        return this;
    }

    public PlayRequestBuilder with(PlaybackMode playbackMode) {
        this.playbackMode = playbackMode;
        return this;
    }


    /**
     * The fallbacks are written into the builder's own fields, so a second build() reuses them,
     * and a later with(...) call still overrides them.
     */
    public final PlayRequest build() {
        // Default fallback
        if(theme ==null ){
            // Without this, PlayRequest would receive a null theme.
            theme = new SMPTheme(R.style.smp_branding);
        }
        // Also triggers when with(PlaybackMode) was called with null, because only the field's
        // current value is checked.
        if(playbackMode == null){
            playbackMode = PlaybackMode.PLAYBACK_MODE_CENTER_FIT;
        }
        return new PlayRequest(mediaContentIdentifier,
                mediaContentEpisodePid,
                mediaContentEpisodeTitle,
                mediaContentEpisodeSubTitle,
                mediaContentDescription,
                mediaContentHoldingImage,
                mediaPosition,
                mediaDuration,
                mediaGuidanceMessage,
                mediaType,
                playbackMode,
                theme,
                mediaAvType,
                autoplay,
                appGeneratedAvStatsLabels);
    }

    public PlayRequestBuilder with(SMPTheme theme) {
        this.theme = theme;
        return this;
    }

    /**
     * Overrides the pid given at construction, including the empty one supplied by the shorter
     * constructor.
     */
    public PlayRequestBuilder with(MediaContentEpisodePid mediaContentEpisodePid) {
        this.mediaContentEpisodePid = mediaContentEpisodePid;
        return this;
    }

    public PlayRequestBuilder withAutoplay(boolean autoplay){
        this.autoplay = autoplay;
        return this;
    }

    /**
     * Replaces the empty default labels as a whole; build() passes whatever is stored here, null
     * included.
     */
    public PlayRequestBuilder with(AppGeneratedAVStatsLabels appGeneratedAvStatsLabels) {
        this.appGeneratedAvStatsLabels = appGeneratedAvStatsLabels;
        return this;
    }
}
