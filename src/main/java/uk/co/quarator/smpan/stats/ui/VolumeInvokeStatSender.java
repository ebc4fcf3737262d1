/*
 * Records a volume statistic each time the event bus publishes
 * VolumeControlDelegate.VolumeInvoked. The constructor registers the instance, and invoke sends
 * one fixed action per event with the shared custom parameters, ignoring the payload.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;
import uk.co.quarator.smpan.transportcontrols.VolumeControlDelegate;

public final class VolumeInvokeStatSender implements Consumer<Object> {
    private static final UIAction UI_ACTION_RESUME = new UIAction("positiveActionPerformed", "volume");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public VolumeInvokeStatSender(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        // The nested VolumeInvoked class is the subscription key; the provider is assigned first
        // so it is set before invoke can run.
        eventBus.register(VolumeControlDelegate.VolumeInvoked.class, this);
    }

    @Override
    public final void invoke(Object payload) {
        userInteractionStatisticsProvider.trackAction(UI_ACTION_RESUME, StatisticsSender.CUSTOM_PARAMS);
    }
}
