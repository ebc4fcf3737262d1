/*
 * Halts the periodic progress reports when the player reaches the unprepared or the ended state;
 * both registrations share one handler, which ignores the event and calls stopSendingUpdates,
 * itself a no-op unless updates are running.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateEnded;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateUnprepared;

public final class StopSendingUpdates implements EventBus.Consumer<Object> {

    private StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater;

    public StopSendingUpdates(StatisticsSenderPeriodicUpdater statisticsSenderPeriodicUpdater, EventBus eventBus) {
        this.statisticsSenderPeriodicUpdater = statisticsSenderPeriodicUpdater;
        eventBus.register(StateUnprepared.class, this);
        eventBus.register(StateEnded.class, this);
    }

    @Override
    final public void invoke(Object o) {
        statisticsSenderPeriodicUpdater.stopSendingUpdates();
    }
}
