/*
 * Reports an error statistic whenever the event bus publishes an InitialLoadError. Building the
 * instance registers it with the bus, and each delivered error then reaches invoke, which sends
 * the same fixed action with the shared custom parameters and reads nothing from the event.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

public final class IntialLoadErrorStat implements Consumer<InitialLoadError> {
    private static final UIAction UI_ACTION_INITIAL_ERROR = new UIAction("error", "error_4200");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public IntialLoadErrorStat(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        // Registration comes last so the provider field is already assigned when invoke can first
        // run.
        eventBus.register(InitialLoadError.class, this);
    }

    @Override
    public final void invoke(InitialLoadError event) {
        userInteractionStatisticsProvider.trackAction(UI_ACTION_INITIAL_ERROR, StatisticsSender.CUSTOM_PARAMS);
    }
}
