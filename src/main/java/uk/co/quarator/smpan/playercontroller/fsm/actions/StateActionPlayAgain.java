/*
 * Asks for playback to be retried. It announces a try-again event and then a play intent on the
 * event bus.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.PlayIntent;
import uk.co.quarator.smpan.domainEvents.TryAgainEvent;

public class StateActionPlayAgain {
    private final EventBus eventBus;

    public StateActionPlayAgain(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    /**
     * The try-again event is announced before the play intent, so listeners see the retry first.
     */
    public void invoke() {
        eventBus.announce(new TryAgainEvent());
        eventBus.announce(new PlayIntent());
    }
}
