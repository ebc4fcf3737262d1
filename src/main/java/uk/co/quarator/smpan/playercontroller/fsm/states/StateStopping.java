/*
 * Tears down the current decoder and then hands control to StateUnprepared. It does this once,
 * when activated. If a decoder exists, its progress is saved, the player is detached, and the
 * decoder is released. The transition to StateUnprepared then runs whether or not there was a
 * decoder. The state registers no producer and ignores every event except initialLoadError.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public final class StateStopping extends State {
    /**
     * Stays null until becomeActive finds a decoder; it is the last progress read from that
     * decoder.
     */
    private MediaProgress mediaProgress;
    private final PlayerController playerController;
    private final EventBus eventBus;

    public StateStopping(PlayerController playerController, EventBus eventBus){
        this.playerController = playerController;
        this.eventBus = eventBus;
    }
    @Override
    public void registerProducer() { }
    @Override
    public final void becomeActive() {
        Decoder decoder = playerController.decoder();
        if (decoder != null) {
            // Progress is read before the player is detached and the decoder released, while the
            // decoder can still report it.
            mediaProgress = decoder.getMediaProgress();
            playerController.canManagePlayer.detachPlayer();
            playerController.releaseDecoder();
        }
        // This runs whether or not a decoder existed, so stopping always ends in StateUnprepared.
        playerController.FSM.transitionTo(new StateUnprepared(playerController,eventBus));
    }
    @Override
    public void deregisterProducer() { }
    @Override
    public final MediaProgress getMediaProgress() {
        return mediaProgress;
    }
    @Override
    public void resignActive() { }
    @Override
    public void decoderReadyEvent() { }
    @Override
    public void errorEvent(SMPError smpError) { }
    @Override
    public void decoderEndedEvent() { }
    @Override
    public void playEvent() { }
    @Override
    public void pauseEvent() { }
    @Override
    public void bufferingEvent() { }
    @Override
    public void stopEvent() { }
    @Override
    public void seekToEvent(MediaPosition position) { }
    @Override
    public void loadingEvent(MediaPosition mediaPosition) { }
    @Override
    public void initialLoadError(String errorMessage) {
        // The position comes from the snapshot saved in becomeActive.
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }
    @Override
    public void decoderError(PlaybackError playbackError) { }
    @Override
    public void failover(MediaPosition position) { }
    public FSM getFSM() {
        return playerController.FSM;
    }
}
