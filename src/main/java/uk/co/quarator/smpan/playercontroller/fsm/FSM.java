package uk.co.quarator.smpan.playercontroller.fsm;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateUnprepared;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

/**
 * The player's state machine: hands each event to the current state and carries out the states'
 * transitions, announcing the new state and the transition on the event bus.
 */
public final class FSM {
    private final EventBus eventBus;
    private State state;

    public FSM(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void enterInitialState(PlayerController playerController, EventBus eventBus) {
        transitionTo(new StateUnprepared(playerController, eventBus));
    }

    /**
     * The old state resigns and stops producing before the new one starts; the transition and then
     * the new state are announced before it becomes active, so a state that moves on at once
     * (stopping) is still seen first.
     */
    public void transitionTo(State newState) {
        State previousState = state;
        if (previousState != null) {
            previousState.resignActive();
            previousState.deregisterProducer();
        }
        state = newState;
        newState.registerProducer();
        eventBus.announce(new StateTransitionEvent(previousState, newState));
        eventBus.announce(newState);
        newState.becomeActive();
    }

    public MediaProgress getMediaProgress() {
        return state.getMediaProgress();
    }

    public void loadingEvent(MediaPosition mediaPosition) {
        state.loadingEvent(mediaPosition);
    }

    public void playEvent() {
        state.playEvent();
    }

    public void pauseEvent() {
        state.pauseEvent();
    }

    public void stopEvent() {
        state.stopEvent();
    }

    public void seekToEvent(MediaPosition mediaPosition) {
        state.seekToEvent(mediaPosition);
    }

    public void errorEvent(SMPError smpError) {
        state.errorEvent(smpError);
    }

    public void failover(MediaPosition mediaPosition) {
        state.failover(mediaPosition);
    }

    public void decoderReadyEvent() {
        state.decoderReadyEvent();
    }

    public void bufferingEvent() {
        state.bufferingEvent();
    }

    public void decoderErrorEvent(PlaybackError playbackError) {
        state.decoderError(playbackError);
    }

    public void initialLoadErrorEvent(String message) {
        state.initialLoadError(message);
    }

    public void endedEvent() {
        state.decoderEndedEvent();
    }

    @Override
    public String toString() {
        return String.valueOf(state);
    }
}
