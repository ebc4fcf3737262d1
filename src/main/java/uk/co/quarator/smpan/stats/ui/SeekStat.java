package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.domainEvents.SeekEvent;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

/**
 * Instances of this class are responsible for sending statistics generated
 * from the media controls in the UI.
 */
public class SeekStat implements Consumer<SeekEvent> {

    private final UserInteractionStatisticsProvider uiStatsProvider;

    public SeekStat(UserInteractionStatisticsProvider uiStatsProvider, EventBus eventBus) {
        this.uiStatsProvider = uiStatsProvider;
        eventBus.register(SeekEvent.class, this);
    }

    @Override
    public void invoke(SeekEvent event) {
        // A new UIAction is built per seek. It compares equal to any other seek action, and the
        // seek position is not reported.
        uiStatsProvider.trackAction(new UIAction("positiveActionPerformed", "seek"), StatisticsSender.CUSTOM_PARAMS);
    }
}
