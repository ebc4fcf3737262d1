/*
 * Records a resume statistic each time the event bus publishes PlayPressed. The constructor
 * subscribes the instance, and invoke sends one fixed action regardless of the payload.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.domainEvents.PlayPressed;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

public final class PlayPressedStat implements Consumer<Object> {
    /**
     * A PlayPressed event is reported under the action name resume, not play; the play name is
     * sent for LoadInvokedEvent.
     */
    private static final UIAction UI_ACTION_RESUME = new UIAction("positiveActionPerformed", "resume");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public PlayPressedStat(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        eventBus.register(PlayPressed.class, this);
    }

    @Override
    public final void invoke(Object payload) {
        userInteractionStatisticsProvider.trackAction(UI_ACTION_RESUME, StatisticsSender.CUSTOM_PARAMS);
    }
}
