/*
 * Moves the player controller's state machine into the buffering state. The new state is built
 * with the controller and the event bus.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateBuffering;

public class StateActionBuffering {
    private final PlayerController playerController;
    private final EventBus eventBus;

    public StateActionBuffering(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    /**
     * A new StateBuffering instance is created on each call rather than reused.
     */
    public void invoke() {
        playerController.FSM.transitionTo(new StateBuffering(playerController, eventBus));
    }
}
