/*
 * Extends the statistics callbacks with a richer session-start call and supplies an adapter so a
 * provider written against the older callbacks can be driven through the newer ones. Callers pass
 * any provider to wrapAvStatsInV2Interface and get back something that accepts the seven-argument
 * session start. A provider that already implements the newer interface is returned unchanged. An
 * older one is wrapped in an anonymous class that forwards every call to it.
 */
package uk.co.quarator.smpan.stats.av;

import android.support.annotation.NonNull;

import java.util.Map;

import uk.co.quarator.smpan.media.model.MediaContentEpisodePid;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

/**
 * <p>Extension of AVStatisticsProvider with a newSessionStarted call that also receives the media AV type,
 * the media type and app generated labels.</p>
 * <p>It deprecates the old four-argument 'newSessionStarted', 'playback stopped or paused' and 'trackOpenConnection' calls.</p>
 * <p>There is a wrapper available to transform a V1 interface into a V2 interface.</p>
 */
public interface AVStatisticsProvider2 extends AVStatisticsProvider {
    @Deprecated
    @Override
    void newSessionStarted( String playerName, String playerVersion, MediaContentIdentifier mediaContent, MediaContentEpisodePid mediaContentEpisodePid);

    @Deprecated
    @Override
    void trackOpenConnection();

    @Deprecated
    @Override
    void playbackStoppedOrPaused();

    /**
     * Session start that also carries the AV type, media type and app-supplied labels;
     * NewSessionStarted calls this form, passing whatever the last LoadInvokedEvent held.
     */
    void newSessionStarted( String playerName, String playerVersion,
                            MediaContentIdentifier mediaContent, MediaContentEpisodePid mediaContentEpisodePid,
                            MediaMetadata.MediaAvType mediaAvType, MediaMetadata.MediaType mediaType,
                            AppGeneratedAVStatsLabels appGeneratedAvStatsLabels
    );

    /**
     * Static helpers that bring a provider of either interface under the newer one; the class
     * holds no state.
     */
    class AVStatsMigrationStrategy {
        /**
         * Returns the argument itself when it already implements the newer interface, so repeated
         * wrapping never stacks adapters; otherwise it builds a forwarding adapter. A null
         * argument fails the instanceof test and is wrapped, so the NullPointerException only
         * appears on the first forwarded call.
         */
        @NonNull
        public static AVStatisticsProvider2 wrapAvStatsInV2Interface(AVStatisticsProvider avStatisticsProvider) {
            AVStatisticsProvider2 avStatisticsProvider2;
            if(avStatisticsProvider instanceof  AVStatisticsProvider2 ) {
                avStatisticsProvider2 = (AVStatisticsProvider2)avStatisticsProvider;
            }
            else {
                avStatisticsProvider2 = wrapLegacyAVStats(avStatisticsProvider);
            }
            return avStatisticsProvider2;
        }

        /**
         * Always builds a new adapter, even around a provider that already implements the newer
         * interface; the check that avoids this lives in wrapAvStatsInV2Interface.
         */
        @NonNull
        public static AVStatisticsProvider2 wrapLegacyAVStats(final AVStatisticsProvider avStatisticsProvider) {
            return new AVStatisticsProvider2() {
                // The older provider has no parameters for the AV type, media type or labels, so
                // those three arguments are dropped and only the four shared ones are forwarded.
                @Override
                public void newSessionStarted(String playerName, String playerVersion, MediaContentIdentifier mediaContent, MediaContentEpisodePid mediaContentEpisodePid, MediaMetadata.MediaAvType mediaAvType, MediaMetadata.MediaType mediaType, AppGeneratedAVStatsLabels appGeneratedAvStatsLabels) {
                    avStatisticsProvider.newSessionStarted(playerName, playerVersion, mediaContent, mediaContentEpisodePid);
                }

                @Override
                public void newSessionStarted(String playerName, String playerVersion, MediaContentIdentifier mediaContent, MediaContentEpisodePid mediaContentEpisodePid) {
                    avStatisticsProvider.newSessionStarted(playerName, playerVersion, mediaContent, mediaContentEpisodePid);
                }

                // Forwarded as is; TrackPlaybackCommenced calls this right after
                // trackPlayInitiated.
                @Override
                public void trackOpenConnection() {
                    avStatisticsProvider.trackOpenConnection();
                }

                @Override
                public void updateProgress(MediaProgress mediaProgress) {
                    avStatisticsProvider.updateProgress(mediaProgress);
                }

                // Deprecated on the newer interface but still forwarded, since
                // StatisticsSenderPeriodicUpdater calls it when running updates are stopped.
                @Override
                public void playbackStoppedOrPaused() {
                    avStatisticsProvider.playbackStoppedOrPaused();
                }

                @Override
                public void trackPlayInitiated() {
                    avStatisticsProvider.trackPlayInitiated();
                }

                @Override
                public void trackBuffering(MediaProgress mediaProgress) {
                    avStatisticsProvider.trackBuffering(mediaProgress);
                }

                @Override
                public void trackPaused(MediaProgress mediaProgress) {
                    avStatisticsProvider.trackPaused(mediaProgress);
                }

                @Override
                public void trackResumed(MediaProgress mediaProgress) {
                    avStatisticsProvider.trackResumed(mediaProgress);
                }

                @Override
                public void trackScrub(MediaPosition fromTime, MediaPosition toTime, Map<String, String> customParams) {
                    avStatisticsProvider.trackScrub(fromTime, toTime, customParams);
                }

                @Override
                public void trackEnd(MediaProgress mediaProgress, Map<String, String> customParameters) {
                    avStatisticsProvider.trackEnd(mediaProgress, customParameters);
                }

                @Override
                public void trackError(MediaProgress mediaProgress) {
                    avStatisticsProvider.trackError(mediaProgress);
                }
            };
        }
    }

}
