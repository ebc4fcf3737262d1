/*
 * Forwards user interface actions to Echo as user action events. Each event carries the action's
 * type and name and a copy of the caller's custom params, and goes to the LifecycleActions given
 * at construction.
 */
package uk.co.quarator.smpcontrib.echostats;

import java.util.HashMap;
import java.util.Map;

import uk.co.quarator.echo.interfaces.LifecycleActions;
import uk.co.quarator.smpan.stats.ui.UserInteractionStatisticsProvider;

public final class EchoUserInteractionStatisticsProvider implements UserInteractionStatisticsProvider {

    private final LifecycleActions lifecycleActions;

    public EchoUserInteractionStatisticsProvider(LifecycleActions lifecycleActions) {
        this.lifecycleActions = lifecycleActions;
    }

    @Override
    public void trackAction(UIAction uiAction, Map<String, String> customParams)  {
        // The HashMap copy constructor throws NullPointerException on null, so customParams must
        // be non-null.
        lifecycleActions.userActionEvent(uiAction.getActionType(), uiAction.getActionName(), new HashMap<String, String>(customParams));
    }
}
