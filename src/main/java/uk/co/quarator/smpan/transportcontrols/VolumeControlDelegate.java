package uk.co.quarator.smpan.transportcontrols;

import uk.co.quarator.eventbus.EventBus;

/**
 * Reports on the event bus that the volume control was invoked.
 */
public final class VolumeControlDelegate {
    private final EventBus eventBus;

    public VolumeControlDelegate(EventBus eventBus) {
        this.eventBus = eventBus;
    }

    public void volumeInvoked() {
        eventBus.announce(new VolumeInvoked());
    }

    public static final class VolumeInvoked {
    }
}
