/*
 * Starts loading another piece of content. It announces a statistics event, then moves the state
 * machine into preparing with the requested start position.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePreparing;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.stats.av.LoadingAnotherPieceOfContent;

public class StateActionLoadingAnotherPieceOfContent {
    private PlayerController playerController;
    private EventBus eventBus;
    private final MediaPosition mediaPosition;

    public StateActionLoadingAnotherPieceOfContent(PlayerController playerController, EventBus eventBus, MediaPosition mediaPosition) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.mediaPosition = mediaPosition;
    }

    /**
     * The stats event is announced before the transition. The stored position, which may be
     * UNKNOWN, is later used by preparation as a pending seek.
     */
    public void invoke() {
        eventBus.announce(new LoadingAnotherPieceOfContent());
        playerController.FSM.transitionTo(new StatePreparing(playerController, eventBus, mediaPosition));
    }
}
