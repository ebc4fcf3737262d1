/*
 * Records a pause statistic each time the event bus publishes PausePressed. The constructor
 * registers the instance, and invoke sends one fixed action per event, ignoring the payload.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.domainEvents.PausePressed;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

public final class PausePressedStat implements Consumer<Object> {
    private static final UIAction UI_ACTION_PAUSE = new UIAction("positiveActionPerformed", "pause");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public PausePressedStat(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        // Registration follows the assignment, so the provider is set before the bus can call
        // invoke.
        eventBus.register(PausePressed.class, this);
    }

    @Override
    public final void invoke(Object payload) {
        userInteractionStatisticsProvider.trackAction(UI_ACTION_PAUSE, StatisticsSender.CUSTOM_PARAMS);
    }
}
