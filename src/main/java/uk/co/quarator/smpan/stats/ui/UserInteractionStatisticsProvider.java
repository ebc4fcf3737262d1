/*
 * Defines the sink that each statistic sender here reports to, and the type-and-name pair that
 * identifies a tracked action. Senders hold one provider and call trackAction with a UIAction.
 * UIAction compares by value, so separately built actions with the same strings are equal.
 */
package uk.co.quarator.smpan.stats.ui;

import java.util.Map;

public interface UserInteractionStatisticsProvider {
    /**
     * A no-op provider that accepts and discards every action, usable where statistics should not
     * be recorded.
     */
    UserInteractionStatisticsProvider NULL = new UserInteractionStatisticsProvider() {
        @Override
        public void trackAction(UIAction uiAction, Map<String, String> customParams) {

        }
    };

    void trackAction(UIAction uiAction, Map<String, String> customParams);

    public final class UIAction {
        private final String actionType;
        private final String actionName;

        public UIAction(String actionType, String actionName) {
            this.actionType = actionType;
            this.actionName = actionName;
        }

        public final String getActionType() {
            return actionType;
        }

        public final String getActionName() {
            return actionName;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            UIAction uiAction = (UIAction) o;

            if (actionType != null ? !actionType.equals(uiAction.actionType) : uiAction.actionType != null)
                return false;
            return !(actionName != null ? !actionName.equals(uiAction.actionName) : uiAction.actionName != null);

        }

        @Override
        public int hashCode() {
            // Null fields hash as 0, in line with equals treating two null fields as equal; both
            // null gives 31*0+0 = 0.
            int result = actionType != null ? actionType.hashCode() : 0;
            result = 31 * result + (actionName != null ? actionName.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            // Yields type::name, e.g. error::error_5000; a null field prints as null.
            return String.format("%s::%s", actionType, actionName);
        }
    }
}
