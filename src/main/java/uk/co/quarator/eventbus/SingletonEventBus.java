package uk.co.quarator.eventbus;

public final class SingletonEventBus {
    public static EventBus instance = null;

    /**
     * Created on first call, synchronized so concurrent first calls share one instance. The
     * public field can also be reassigned directly.
     */
    public static synchronized EventBus getSharedInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }
}
