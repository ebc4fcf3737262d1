/*
 * Mirrors the subtitles-off sender for SubtitleOn. Building the instance registers it on the event
 * bus, and each delivered event makes invoke send the fixed subtitles_on action with the shared
 * custom parameters.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.domainEvents.SubtitleOn;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

public final class SubtitleOnStatSender implements Consumer<Object> {
    /**
     * Created once and shared by every call, since the action carries no per-event data.
     */
    private static final UIAction UI_ACTION_RESUME = new UIAction("positiveActionPerformed", "subtitles_on");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public SubtitleOnStatSender(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        eventBus.register(SubtitleOn.class, this);
    }

    @Override
    public final void invoke(Object payload) {
        userInteractionStatisticsProvider.trackAction(UI_ACTION_RESUME, StatisticsSender.CUSTOM_PARAMS);
    }
}
