/*
 * Reports a statistic for each MediaResolverErrorEvent on the event bus, choosing between two
 * fixed error actions by the class of the error the event carries. The constructor registers the
 * instance, and invoke picks the action and sends it.
 */
package uk.co.quarator.smpan.stats.ui;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.eventbus.EventBus.Consumer;
import uk.co.quarator.smpan.media.errors.PlayableContentNotAvailableError;
import uk.co.quarator.smpan.media.resolution.MediaResolverErrorEvent;
import uk.co.quarator.smpan.stats.StatisticsSender;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider.UIAction;

public final class MediaSelectorErrorStat implements Consumer<MediaResolverErrorEvent> {
    private static final UIAction UI_ACTION_INITIAL_ERROR = new UIAction("error", "error_1052");
    private static final UIAction DASH_UNAVAILABLE_STAT = new UIAction("error", "dash_unavailable");
    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public MediaSelectorErrorStat(UserInteractionStatisticsProvider userInteractionStatisticsProvider, EventBus eventBus) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
        eventBus.register(MediaResolverErrorEvent.class, this);
    }

    @Override
    public void invoke(MediaResolverErrorEvent event) {
        // The match is on the exact class, not instanceof. A PlayableContentNotAvailableError is
        // reported as dash_unavailable, while a subclass of it or any other error goes to
        // error_1052. smpError must be non-null, since getClass is called on it.
        if (event.smpError.getClass().equals(PlayableContentNotAvailableError.class))
            userInteractionStatisticsProvider.trackAction(DASH_UNAVAILABLE_STAT, StatisticsSender.CUSTOM_PARAMS);
        else
            userInteractionStatisticsProvider.trackAction(UI_ACTION_INITIAL_ERROR, StatisticsSender.CUSTOM_PARAMS);
    }
}
