/*
 * Callbacks through which this package reports audio/video playback to a statistics backend: a
 * session start with player and content identifiers, then play, buffering, pause, resume, scrub,
 * end and error events, most carrying a progress snapshot.
 */
package uk.co.quarator.smpan.stats.av;

import java.util.Map;

import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public interface AVStatisticsProvider {
    void newSessionStarted( String playerName, String playerVersion, MediaContentIdentifier mediaContent, MediaContentEpisodePid mediaContentEpisodePid);

    void trackOpenConnection();

    void trackPlayInitiated();

    void trackBuffering(MediaProgress mediaProgress);

    void trackPaused(MediaProgress mediaProgress);

    void trackResumed(MediaProgress mediaProgress);

    void trackScrub(MediaPosition fromTime, MediaPosition toTime, Map<String, String> customParams);

    void trackEnd(MediaProgress mediaProgress, Map<String, String> customParameters);

    void trackError(MediaProgress mediaProgress);

    /**
     * Called on each tick of StatisticsSenderPeriodicUpdater with the most recently cached
     * progress.
     */
    void updateProgress(MediaProgress mediaProgress);

    void playbackStoppedOrPaused();
}
