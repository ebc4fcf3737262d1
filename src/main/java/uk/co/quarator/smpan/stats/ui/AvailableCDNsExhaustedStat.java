/*
 * Reports an error statistic whenever the event bus publishes an AvailableCDNsExhaustedEvent. The
 * constructor registers the instance with the bus, and that is all the wiring it needs. Each
 * delivered event then reaches invoke, which ignores the event's contents and sends one fixed
 * action.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.media.resolution.AvailableCDNsExhaustedEvent;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

public final class AvailableCDNsExhaustedStat implements Consumer<AvailableCDNsExhaustedEvent> {
    private static final UIAction UI_ACTION_CDNS_EXHAUSTED_ERROR = new UIAction("error", "error_5000");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public AvailableCDNsExhaustedStat(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        // The provider is stored before registration, so it is already set by the time the bus can
        // call invoke.
        eventBus.register(AvailableCDNsExhaustedEvent.class, this);
    }

    @Override
    public final void invoke(AvailableCDNsExhaustedEvent event) {
        userInteractionStatisticsProvider.trackAction(UI_ACTION_CDNS_EXHAUSTED_ERROR, StatisticsSender.CUSTOM_PARAMS);
    }
}
