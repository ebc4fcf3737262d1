/*
 * Pauses the controller's decoder and moves the state machine into the paused state. The position
 * given at construction is kept by that state.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePaused;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public class StateActionPause {
    private final PlayerController playerController;
    private final EventBus eventBus;
    private MediaPosition mediaPosition;

    public StateActionPause(PlayerController playerController, EventBus eventBus, MediaPosition mediaPosition) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.mediaPosition = mediaPosition;
    }

    /**
     * The decoder is paused first, so it has already stopped when StatePaused is installed.
     */
    public void invoke() {
        playerController.decoder().pause();
        playerController.FSM.transitionTo(new StatePaused(playerController, eventBus, mediaPosition));
    }
}
