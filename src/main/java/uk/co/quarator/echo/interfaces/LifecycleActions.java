package uk.co.quarator.echo.interfaces;

import java.util.HashMap;

/**
 * The app-facing side of EchoClient: page views and user actions.
 */
public interface LifecycleActions {
    void viewEvent(String counterName, HashMap<String, String> eventLabels);
    void userActionEvent(String actionType, String actionName, HashMap<String, String> eventLabels);
}
