/*
 * Declares paired add and remove methods for each kind of player notification, each taking one of
 * the nested listener interfaces. Some listeners carry data: progress, errors, metadata and
 * encoding. The PlayerState group reports entry into a state, and some of its members also report
 * leaving it.
 */
package uk.co.quarator.smpan;

import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

/**
 * Listener registration for a player's progress, state, metadata, subtitles and encoding.
 */
public interface SMPObservable {

    void addProgressListener(ProgressListener progressListener);

    void removeProgressListener(ProgressListener progressListener);

    void addStoppingListener(PlayerState.Stopped stoppedListener);

    void removeStoppingListener(PlayerState.Stopped stoppedListener);

    void addPlayingListener(PlayerState.Playing playing);

    void removePlayingListener(PlayerState.Playing playing);

    void addPausedListener(PlayerState.Paused paused);

    void removePausedListener(PlayerState.Paused paused);

    /**
     * ErrorListener gets only an SMPError. PlayerState.Error, registered through
     * addErrorStateListener, gets the same type and also hears leavingError.
     */
    void addErrorListener(ErrorListener errorListener);

    void removeErrorListener(ErrorListener errorListener);

    void addEndedListener(PlayerState.Ended ended);

    void removeEndedListener(PlayerState.Ended ended);

    void addMetadataListener(MetadataListener metadataListener);

    void removeMetadataListener(MetadataListener metadataListener);

    void addLoadingListener(PlayerState.Loading loading);

    void removeLoadingListener(PlayerState.Loading loading);

    void addSubtitlesStatusListener(SubtitlesStatusListener subtitlesStatusListener);

    void removeSubtitleStatusListener(SubtitlesStatusListener subtitlesStatusListener);

    void addMediaEncodingListener(MediaEncodingListener mediaEncodingListener);

    void removeMediaEncodingListener(MediaEncodingListener mediaEncodingListener);

    void addUnpreparedListener(PlayerState.Unprepared unpreparedListener);

    void removeUnpreparedListener(PlayerState.Unprepared unpreparedListener);

    void addErrorStateListener(PlayerState.Error errorListener);

    void removeErrorStateListener(PlayerState.Error errorListener);

    interface ProgressListener {
        void progress(MediaProgress mediaProgress);
    }

    interface ErrorListener {
        void error(SMPError smpError);
    }

    interface MetadataListener {
        void mediaUpdated(MediaMetadata mediaMetadata);
    }

    /**
     * Two of the callbacks report whether subtitles are shown, and two report whether any are
     * available.
     */
    interface SubtitlesStatusListener {
        void subtitlesAreOn();

        void subtitlesAreOff();

        void subtitlesAreAvailable();

        void subtitlesAreUnavailable();
    }

    interface MediaEncodingListener {
        void mediaEncodingUpdated(MediaEncodingMetadata mediaEncodingMetadata);
    }

    /**
     * Playing, Loading and Error each pair an entry callback with a leaving one. Stopped, Paused,
     * Ended and Unprepared report only entry.
     */
    interface PlayerState {

        interface Stopped {
            void stopped();
        }

        interface Playing {
            void playing();

            void leavingPlaying();
        }

        interface Paused {
            void paused();
        }

        interface Ended {
            void ended();
        }

        interface Loading {
            void loading();

            void leavingLoading();
        }

        interface Unprepared {
            /**
             * Unprepared is the only state callback not named after its interface: it reports
             * through idle().
             */
            void idle();
        }

        interface Error {
            void error(SMPError smpError);

            void leavingError();
        }
    }
}
