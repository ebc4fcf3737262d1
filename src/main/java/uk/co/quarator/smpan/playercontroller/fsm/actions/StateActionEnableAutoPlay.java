/*
 * Turns on autoplay for the player controller. A play intent is announced only when autoplay was
 * previously off.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.PlayIntent;
import uk.co.quarator.smpan.playercontroller.PlayerController;

public class StateActionEnableAutoPlay {
    private final PlayerController playerController;
    private EventBus eventBus;

    public StateActionEnableAutoPlay(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    public void invoke() {
        // The intent is announced only on a change from false to true, so repeated calls announce
        // nothing after the first.
        if (!playerController.autoplay) {
            eventBus.announce(new PlayIntent());
        }
        playerController.autoplay = true;
    }
}
