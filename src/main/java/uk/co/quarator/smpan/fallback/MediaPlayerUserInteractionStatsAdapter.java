/*
 * Reports the media player install prompt's shown and cancelled events to a
 * UserInteractionStatisticsProvider. It implements MediaPlayerPromptStats by sending each event
 * through one shared helper as a click action.
 */
package uk.co.quarator.smpan.fallback;

import java.util.HashMap;

import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;

final class MediaPlayerUserInteractionStatsAdapter implements MediaPlayerPromptStats {

    private UserInteractionStatisticsProvider userInteractionStatisticsProvider;

    public MediaPlayerUserInteractionStatsAdapter(UserInteractionStatisticsProvider userInteractionStatisticsProvider) {
        this.userInteractionStatisticsProvider = userInteractionStatisticsProvider;
    }

    @Override
    public void shown() {
        trackActionClickWithType("mediaplayerinstallprompt_shown");
    }

    @Override
    public void cancelled() {
        trackActionClickWithType("mediaplayerinstallprompt_cancel");
    }

    private void trackActionClickWithType(String type) {
        // Both events use the action name "click" and differ only by type, and the empty map means
        // no extra labels are sent with either one.
        UserInteractionStatisticsProvider.UIAction action = new UserInteractionStatisticsProvider.UIAction("click", type);
        userInteractionStatisticsProvider.trackAction(action, new HashMap<>());
    }

}
