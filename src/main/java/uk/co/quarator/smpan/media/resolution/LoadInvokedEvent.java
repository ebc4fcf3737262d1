/*
 * Value object describing one load request: content identifier and episode pid, autoplay flag, AV
 * and media type, stats labels and start position. PlaybackSelectionDelegate builds it in two
 * ways. load builds it from a PlayRequest. A producer rebuilds it from stored metadata for
 * consumers that register later. autoplay and mediaPosition are final. identifier and pid are
 * package-private and non-final, so other code in the package can reassign them after
 * construction.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.stats.av.AppGeneratedAVStatsLabels;

public final class LoadInvokedEvent {
    MediaContentIdentifier identifier;
    MediaContentEpisodePid pid;

    private final boolean autoplay;
    private MediaMetadata.MediaAvType mediaAvType;
    private MediaMetadata.MediaType mediaType;
    /**
     * The field shares its type's name, so wherever the simple name appears as an expression
     * inside this class, it means this field and not the type.
     */
    private AppGeneratedAVStatsLabels AppGeneratedAVStatsLabels;
    private final MediaPosition mediaPosition;

    public LoadInvokedEvent(MediaContentIdentifier mediaContentIdentifier, MediaContentEpisodePid episodePid, boolean autoplay, MediaMetadata.MediaAvType mediaAvType, MediaMetadata.MediaType mediaType, AppGeneratedAVStatsLabels appGeneratedAVStatsLabels, MediaPosition mediaPosition) {
        this.identifier = mediaContentIdentifier;
        this.pid = episodePid;
        this.autoplay = autoplay;
        this.mediaAvType = mediaAvType;
        this.mediaType = mediaType;
        // Assigns the field even without "this.", because in expression context a variable name
        // hides a type of the same name.
        AppGeneratedAVStatsLabels = appGeneratedAVStatsLabels;
        this.mediaPosition = mediaPosition;
    }

    public MediaContentIdentifier getMediaContentIdentifier() {
        return identifier;
    }

    public MediaContentEpisodePid getMediaContentEpisodePid() {
        return pid;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public MediaMetadata.MediaAvType getMediaAvType() {
        return mediaAvType;
    }

    public MediaMetadata.MediaType getMediaType() {
        return mediaType;
    }

    public AppGeneratedAVStatsLabels getAppGeneratedAVStatsLabels() {
        return AppGeneratedAVStatsLabels;
    }

    /**
     * Named unlike the other getters. Events replayed by PlaybackSelectionDelegate's producer
     * always carry MediaPosition.UNKNOWN here.
     */
    public MediaPosition playbackMediaPosition() {
        return mediaPosition;
    }
}
