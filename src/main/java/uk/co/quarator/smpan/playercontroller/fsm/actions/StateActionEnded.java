/*
 * Moves the state machine into the ended state. The controller's current decoder is passed in
 * along with the event bus.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateEnded;

public class StateActionEnded {
    private PlayerController playerController;
    private final EventBus eventBus;

    public StateActionEnded(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    /**
     * The decoder is fetched at the moment of the transition, so the ended state gets whichever
     * decoder is current then.
     */
    public void invoke() {
        playerController.FSM.transitionTo(new StateEnded(playerController, playerController.decoder(), eventBus));
    }
}
