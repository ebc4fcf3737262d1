/*
 * Records a play statistic each time the event bus publishes a LoadInvokedEvent. The constructor
 * subscribes the instance, and invoke then reports one fixed action per event.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

/**
 * Instances of this class are responsible for sending statistics generated from
 * the media controls in the UI.
 */
public final class MediaPlayCTAStat implements Consumer<Object> {
    private static final UIAction UI_ACTION_LOAD = new UIAction("positiveActionPerformed", "play");
    private UserInteractionStatisticsProvider uiStatsProvider;

    public MediaPlayCTAStat(UserInteractionStatisticsProvider uiStatsProvider, EventBus eventBus) {
        this.uiStatsProvider = uiStatsProvider;
        // Only LoadInvokedEvent is subscribed here, and the Object type parameter is enough
        // because invoke never reads the payload.
        eventBus.register(LoadInvokedEvent.class, this);
    }

    @Override
    public void invoke(Object event) {
        uiStatsProvider.trackAction(UI_ACTION_LOAD, StatisticsSender.CUSTOM_PARAMS);
    }

}
