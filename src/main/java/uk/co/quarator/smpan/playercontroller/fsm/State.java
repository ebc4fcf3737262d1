/*
 * Base class for the player controller's state-machine states. Each subclass must answer every
 * playback, decoder, error and lifecycle event. By default a state reports empty progress, and its
 * name is derived from its class name.
 */
package uk.co.quarator.smpan.playercontroller.fsm;

import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.playercontroller.media.MediaStartTime;

public abstract class State {
    public abstract void pauseEvent();
    public abstract void playEvent();
    public abstract void stopEvent();
    public abstract void seekToEvent(MediaPosition position);
    public abstract void loadingEvent(MediaPosition position);
    public abstract void errorEvent(SMPError error);
    public abstract void decoderError(PlaybackError error);
    public abstract void decoderEndedEvent();
    public abstract void decoderReadyEvent();
    public abstract void bufferingEvent();
    public abstract void initialLoadError(String message);
    public abstract void failover(MediaPosition position);
    public abstract void registerProducer();
    public abstract void deregisterProducer();
    public abstract void resignActive();
    public abstract void becomeActive();

    /**
     * Default progress has start and end at 0 ms, an UNKNOWN position and a false flag. States
     * that have a decoder position can override this.
     */
    public MediaProgress getMediaProgress() {
        return new MediaProgress(MediaStartTime.fromMilliseconds(0),
                MediaPosition.UNKNOWN,
                MediaEndTime.fromMilliseconds(0),
                false);
    }

    /**
     * Every occurrence of "State" is removed from the simple class name, so StatePlaying prints as
     * "Playing".
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName().replace("State", "");
    }
}
