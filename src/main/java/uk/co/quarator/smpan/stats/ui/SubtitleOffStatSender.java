/*
 * Records a statistic each time the event bus publishes SubtitleOff. The constructor registers the
 * instance with the bus, and invoke sends the fixed subtitles_off action with the shared custom
 * parameters, reading nothing from the payload.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.domainEvents.SubtitleOff;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

public final class SubtitleOffStatSender implements Consumer<Object> {
    private static final UIAction UI_ACTION_RESUME = new UIAction("positiveActionPerformed", "subtitles_off");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public SubtitleOffStatSender(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        // Assigning the provider first keeps it set before any delivery to invoke.
        eventBus.register(SubtitleOff.class, this);
    }

    @Override
    public final void invoke(Object payload) {
        userInteractionStatisticsProvider.trackAction(UI_ACTION_RESUME, StatisticsSender.CUSTOM_PARAMS);
    }
}
