/*
 * Contract for components that take a media content decoder as their player and later release it.
 */
package uk.co.quarator.smpan;

import uk.co.quarator.smpan.playback.abstraction.MediaContentDecoder;

public interface CanManagePlayer {
    void attachPlayer(MediaContentDecoder mediaPlayer);
    void detachPlayer();
}
