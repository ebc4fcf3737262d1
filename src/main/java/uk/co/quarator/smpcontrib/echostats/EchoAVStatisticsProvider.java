/*
 * Turns player statistics callbacks into Echo AV events sent to the AVActions given at
 * construction. newSessionStarted sets the player name and version and an on-demand video Media
 * built from the content identifier and episode PID. The track methods then report play, buffer,
 * pause, seek and end events with positions in milliseconds. The open-connection, progress-update
 * and stop-or-pause callbacks send nothing.
 */
package uk.co.quarator.smpcontrib.echostats;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.echo.Media;
import uk.co.quarator.echo.enumerations.MediaAvType;
import uk.co.quarator.echo.enumerations.MediaConsumptionMode;
import uk.co.quarator.echo.interfaces.AVActions;
import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.stats.av.AVStatisticsProvider;

/**
 * Stats provider implementation for Echo in receipt of AV events.
 */

public final class EchoAVStatisticsProvider implements AVStatisticsProvider {
    /**
     * Every event goes to this sink, which is set once in the constructor and never reassigned.
     */
    private AVActions avActions;

    public EchoAVStatisticsProvider(AVActions avActions) {
        this.avActions = avActions;
    }

    @Override
    public void newSessionStarted(String player, String playerVersion,
                                  MediaContentIdentifier mediaContentIdentifier,
                                  MediaContentEpisodePid episodePid) {
        // Every session is recorded as on-demand video, whatever is played, and both ids come from
        // toString, so neither identifier may be null.
        Media media = new Media(MediaAvType.VIDEO, MediaConsumptionMode.ON_DEMAND);
        media.setVpId(mediaContentIdentifier.toString());
        media.setEpisodeId(episodePid.toString());
        avActions.setPlayerName(player);
        avActions.setPlayerVersion(playerVersion);
        avActions.setMedia(media);
    }

    @Override
    public void trackOpenConnection() {
    }

    @Override
    public void updateProgress(MediaProgress progress) {
    }

    @Override
    public void playbackStoppedOrPaused() {
    }

    @Override
    public void trackPlayInitiated() {
        // Play initiated is always reported at position 0, with a new empty parameter map on each
        // call.
        avActions.avPlayEvent(0L, new HashMap<String, String>());
    }

    @Override
    public void trackBuffering(MediaProgress progress) {
        avActions.avBufferEvent(positionOf(progress), new HashMap<String, String>());
    }

    @Override
    public void trackPaused(MediaProgress progress) {
        avActions.avPauseEvent(positionOf(progress), new HashMap<String, String>());
    }

    @Override
    public void trackResumed(MediaProgress progress) {
        // Unlike buffering and pausing, resume reads the position directly, so progress must be
        // non-null here.
        avActions.avPlayEvent(progress.getPositionInMilliseconds(), new HashMap<String, String>());
    }

    @Override
    public void trackScrub(MediaPosition position, MediaPosition newPosition, Map<String, String> customParams) {
        // customParams is copied, so any map will do. The seek is reported at the starting
        // position; newPosition is not sent.
        avActions.avSeekEvent(position.toMilliseconds(), customParams == null ? null : new HashMap<>(customParams));
    }

    @Override
    public void trackEnd(MediaProgress lastKnownMediaProgress, Map<String, String> customParams) {
        // With no last known progress there is no position to report, so no end event is sent at
        // all.
        if (lastKnownMediaProgress != null) {
            avActions.avEndEvent(lastKnownMediaProgress.getPositionInMilliseconds(), customParams == null ? null : new HashMap<>(customParams));
        }
    }

    @Override
    public void trackError(MediaProgress progress) {
        // Echo receives an error as a pause at the current position, or 0 if there has been no
        // progress yet.
        avActions.avPauseEvent(positionOf(progress), new HashMap<String, String>());
    }

    /**
     * A progress is null until the player's first progress event (e.g. buffering at the start):
     * nothing has been played then, so the position is 0.
     */
    private static long positionOf(MediaProgress mediaProgress) {
        // For example, progress at 12500 ms gives 12500 and null gives 0.
        return mediaProgress == null ? 0L : mediaProgress.getPositionInMilliseconds();
    }
}
