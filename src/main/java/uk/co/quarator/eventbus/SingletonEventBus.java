package uk.co.quarator.eventbus;

public final class SingletonEventBus {
    public static EventBus instance = null;

    /**
     * Created on first call without synchronization. The public field can also be reassigned
     * directly.
     */
    public static EventBus getSharedInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }
}
