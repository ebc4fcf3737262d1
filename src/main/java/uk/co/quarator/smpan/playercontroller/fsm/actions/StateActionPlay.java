/*
 * Moves the state machine into the playing state. It does not tell the decoder to play.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePlaying;

public class StateActionPlay {
    private final PlayerController playerController;
    private final EventBus eventBus;

    public StateActionPlay(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    /**
     * A new StatePlaying is installed on each call. Decoder control is left to the caller or to
     * the state itself.
     */
    public void invoke() {
        playerController.FSM.transitionTo(new StatePlaying(playerController, eventBus));
    }
}
