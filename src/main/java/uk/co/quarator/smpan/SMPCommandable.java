/*
 * Commands fall into four groups: loading a PlayRequest inline or full screen, transport control,
 * seeking to a MediaPosition, and switching subtitles on or off.
 */
package uk.co.quarator.smpan;

import uk.co.quarator.smpan.media.PlayRequest;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

/**
 * Commands a player accepts.
 */
public interface SMPCommandable {

    void load(PlayRequest playRequest);

    void loadFullScreen(PlayRequest playRequest);

    void play();

    void pause();

    void stop();

    void seekTo(MediaPosition mediaPosition);

    void subtitlesOn();

    void subtitlesOff();
}
