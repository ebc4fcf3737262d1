/*
 * Stops playback while content is still loading. It announces a stop event with the current
 * progress, cancels the decoder's load, and then enters the stopping state.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.StopInvokedEvent;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateStopping;

public class StateActionStopLoading {
    private final PlayerController playerController;
    private final EventBus eventBus;

    public StateActionStopLoading(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    /**
     * The stop event is announced before the load is cancelled. The load is cancelled before
     * StateStopping is installed, so the stopping state starts with loading already halted.
     */
    public void invoke() {
        eventBus.announce(new StopInvokedEvent(playerController.FSM.getMediaProgress()));
        Decoder decoder = playerController.decoder();
        decoder.cancelLoad();
        playerController.FSM.transitionTo(new StateStopping(playerController, eventBus));
    }
}
