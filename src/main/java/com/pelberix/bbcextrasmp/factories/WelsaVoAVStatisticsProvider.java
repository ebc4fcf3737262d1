/*
 * Turns player statistics callbacks into AV events on the given AVActions. Length and theme ids
 * are set beforehand by the factory and copied into a Media record when a session starts. trackEnd
 * clears them, so they must be set again before the next session, or the media goes out with
 * length 0 and null ids. Positions are sent in milliseconds.
 */
package com.pelberix.bbcextrasmp.factories;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaClipType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.enumerations.MediaInitiationType;
import uk.co.quarator.echo.interfaces.AVActions;
import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider;

public final class WelsaVoAVStatisticsProvider implements AVStatisticsProvider {
    private AVActions avActions;
    private String brandId;
    private String seriesId;
    private String episodeId;
    /**
     * Milliseconds; 0 until setMediaLength is called and again after trackEnd.
     */
    private long mediaLength = 0L;

    public WelsaVoAVStatisticsProvider(AVActions avActions) {
        this.avActions = avActions;
    }

    public void setMediaLength(final long mediaLength) {
        this.mediaLength = mediaLength;
    }

    public void setThemeLabels(String brandId, String seriesId, String episodeId) {
        this.brandId = brandId;
        this.seriesId = seriesId;
        this.episodeId = episodeId;
    }

    /**
     * The version id comes from the identifier's toString(); player name and version are set on
     * the actions before the media.
     */
    public void newSessionStarted(String playerName, String playerVersion, MediaContentIdentifier mediaContentIdentifier, MediaContentEpisodePid mediaContentEpisodePid) {
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        media.setVersionId(mediaContentIdentifier.toString());
        media.setLength(mediaLength);
        media.setBrandId(brandId);
        media.setSeriesId(seriesId);
        media.setEpisodeId(episodeId);
        media.setType(MediaClipType.EPISODE);
        media.setInitiationType(MediaInitiationType.USER);
        media.setAdsEnabled(false);

        avActions.setPlayerName(playerName);
        avActions.setPlayerVersion(playerVersion);
        avActions.setMedia(media);
    }

    /**
     * This and the next two callbacks send no event.
     */
    public void trackOpenConnection() { }

    public void updateProgress(MediaProgress mediaProgress) { }

    public void playbackStoppedOrPaused() { }

    public void trackPlayInitiated() {
        // Sent at position 0, since no progress is given for a play start.
        avActions.avPlayEvent(0L, new HashMap<>());
    }

    public void trackBuffering(MediaProgress mediaProgress) {
        avActions.avBufferEvent(positionOf(mediaProgress), new HashMap<>());
    }

    public void trackPaused(MediaProgress mediaProgress) {
        avActions.avPauseEvent(positionOf(mediaProgress), new HashMap<>());
    }

    public void trackResumed(MediaProgress mediaProgress) {
        avActions.avPlayEvent(mediaProgress.getPositionInMilliseconds(), new HashMap<>());
    }

    public void trackScrub(MediaPosition fromPosition, MediaPosition toPosition, Map<String, String> customParams) {
        // Only the start position is reported; the params are copied into a new map, and null
        // stays null.
        avActions.avSeekEvent(fromPosition.toMilliseconds(), customParams == null ? null : new HashMap<>(customParams));
    }

    public void trackEnd(MediaProgress mediaProgress, Map<String, String> additionalLabels) {
        // A null progress skips both the end event and the reset, so the metadata stays set.
        if (mediaProgress != null) {
            avActions.avEndEvent(mediaProgress.getPositionInMilliseconds(), additionalLabels == null ? null : new HashMap<>(additionalLabels));
            resetMetadata();
        }
    }

    public void trackError(MediaProgress mediaProgress) {
        // An error is reported as a pause event at the current position, or 0 without progress.
        avActions.avPauseEvent(positionOf(mediaProgress), new HashMap<>());
    }

    /**
     * Restores the field defaults so one session's metadata is not carried into the next.
     */
    private void resetMetadata() {
        this.mediaLength = 0;
        this.brandId = null;
        this.seriesId = null;
        this.episodeId = null;
    }

    /**
     * A progress is null until the player's first progress event (e.g. buffering at the start):
     * nothing has been played then, so the position is 0.
     */
    private static long positionOf(MediaProgress mediaProgress) {
        return mediaProgress == null ? 0L : mediaProgress.getPositionInMilliseconds();
    }
}
