package uk.co.quarator.smpan.playercontroller.fsm;

/**
 * The state machine moved from previousState (null for the initial state) to state.
 */
public final class StateTransitionEvent {
    public final State previousState;
    public final State state;

    public StateTransitionEvent(State previousState, State state) {
        this.previousState = previousState;
        this.state = state;
    }
}
