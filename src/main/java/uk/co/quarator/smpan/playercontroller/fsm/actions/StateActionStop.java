/*
 * Stops playback. It announces a stop event carrying the current progress, then moves the state
 * machine into the stopping state.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.StopInvokedEvent;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateStopping;

public class StateActionStop {
    private final PlayerController playerController;
    private final EventBus eventBus;

    public StateActionStop(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    /**
     * The progress is read before the transition, so the event reflects the state being stopped.
     */
    public void invoke() {
        eventBus.announce(new StopInvokedEvent(playerController.FSM.getMediaProgress()));
        playerController.FSM.transitionTo(new StateStopping(playerController, eventBus));
    }
}
