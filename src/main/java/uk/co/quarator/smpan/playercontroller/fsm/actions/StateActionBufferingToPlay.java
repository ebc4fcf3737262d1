/*
 * Leaves buffering for playing and tells listeners that playback has resumed. The event carries
 * the progress the state machine reports.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlaybackResumedEvent;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePlaying;

public class StateActionBufferingToPlay {
    private final PlayerController playerController;
    private final EventBus eventBus;

    public StateActionBufferingToPlay(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    /**
     * The resumed event is announced before the transition, so its progress is read from the state
     * machine before StatePlaying is installed.
     */
    public void invoke() {
        eventBus.announce(new PlaybackResumedEvent(playerController.FSM.getMediaProgress()));
        playerController.FSM.transitionTo(new StatePlaying(playerController, eventBus));
    }
}
