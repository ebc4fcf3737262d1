/*
 * Represents the player after a failure: it keeps the error that caused it and a snapshot of
 * playback progress, and it releases the controller's decoder on entry. Only play, stop, a new
 * load and an initial load error do anything here. Play asks for playback to start again, stop
 * runs the stop action, and loading moves to a preparing state. The load error is announced with
 * the saved position.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionPlayAgain;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionStop;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public final class StateError extends State implements EventBus.ProducerFor<StateError> {

    private final PlayerController playerController;
    /**
     * Captured from the decoder in the constructor, before becomeActive releases it, and returned
     * by getMediaProgress in place of a live read.
     */
    private MediaProgress mediaProgress;
    private EventBus eventBus;
    /**
     * It is public and final, so code holding this state can read the cause.
     */
    public final SMPError smpError;

    public StateError(PlayerController playerController, EventBus eventBus, SMPError smpError) {
        this.playerController = playerController;
        // This must run while the controller still has its decoder, because getMediaProgress never
        // asks the decoder again.
        this.mediaProgress = playerController.decoder().getMediaProgress();
        this.eventBus = eventBus;
        this.smpError = smpError;
    }

    @Override
    public final void becomeActive() {
        // Progress was saved in the constructor, so getMediaProgress still works after the decoder
        // is released here.
        playerController.releaseDecoder();
    }

    public FSM getFSM() {
        return playerController.FSM;
    }

    @Override
    public final MediaProgress getMediaProgress() {
        return mediaProgress;
    }

    @Override
    public void resignActive() {

    }

    @Override
    public void decoderReadyEvent() {

    }

    @Override
    public void errorEvent(SMPError smpError) {

    }

    @Override
    public void decoderEndedEvent() {

    }

    @Override
    public void playEvent() {
        // The play-again action receives only the event bus, not the controller.
        new StateActionPlayAgain(eventBus).invoke();
    }

    @Override
    public void pauseEvent() {

    }

    @Override
    public void bufferingEvent() {

    }

    @Override
    public void stopEvent() {
        new StateActionStop(playerController, eventBus).invoke();
    }

    @Override
    public void seekToEvent(MediaPosition mediaPosition) {
    }

    @Override
    public void loadingEvent(MediaPosition mediaPosition) {
        // A new load goes straight to preparing at the given position.
        getFSM().transitionTo(new StatePreparing(playerController, eventBus, mediaPosition));
    }

    @Override
    public void initialLoadError(String errorMessage) {
        // The error is reported with the position saved at construction, not a live decoder read.
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }

    @Override
    public void decoderError(PlaybackError playbackError) {

    }

    @Override
    public void failover(MediaPosition mediaPosition) {

    }

    @Override
    public void invoke(EventBus.Consumer<StateError> consumer) {
        consumer.invoke(this);
    }

    @Override
    public final void registerProducer() {
        eventBus.registerProducer(StateError.class, this);
    }

    @Override public void deregisterProducer() {
        eventBus.unregisterProducer(StateError.class);
    }

}
