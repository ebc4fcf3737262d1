/*
 * Moves the state machine into the error state. The error passed at construction is carried into
 * that state, and the same error is used on every invoke.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateError;

public final class StateActionError {
    private PlayerController playerController;
    private EventBus eventBus;
    private final SMPError smpError;

    public StateActionError(PlayerController playerController, EventBus eventBus, SMPError smpError) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.smpError = smpError;
    }

    /**
     * Each call creates a new StateError holding the same stored error.
     */
    public void invoke() {
        playerController.FSM.transitionTo(new StateError(playerController, eventBus, smpError));
    }
}
