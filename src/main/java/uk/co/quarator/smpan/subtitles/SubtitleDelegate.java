/*
 * Keeps the subtitles on/off choice and the current subtitle availability, and passes both to
 * every registered status listener. Turning subtitles on or off tells each listener, saves the
 * choice under the "subtitles" key and announces a SubtitleOn or SubtitleOff event on the bus.
 * Availability comes from SubtitlesAvailability events on the bus, and each LoadInvokedEvent
 * clears it, so listeners report unavailable until a new availability event arrives. A listener
 * added later is told the saved on/off state and the current availability straight away.
 */
package uk.co.quarator.smpan.subtitles;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.domainEvents.SubtitleOff;
import uk.co.quarator.smpan.domainEvents.SubtitleOn;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.playback.abstraction.SubtitlesAvailability;
import uk.co.quarator.smpan.preferences.Persistence;

public class SubtitleDelegate {
    public static final String SUBTITLES = "subtitles";
    /**
     * Null until the first availability event and again after each load; null counts as
     * unavailable.
     */
    private SubtitlesAvailability subtitlesAvailability;
    private List<SMPObservable.SubtitlesStatusListener> subtitlesStatusListeners = new ArrayList<SMPObservable.SubtitlesStatusListener>();
    private Persistence persistence;
    private EventBus eventBus;
    private final EventBus.Consumer<SubtitlesAvailability> subtitlesAvailabilityConsumer;
    private final EventBus.Consumer<LoadInvokedEvent> resetSubtitleState;

    public SubtitleDelegate(Persistence persistence, EventBus eventBus){
        this.persistence = persistence;
        this.eventBus = eventBus;
        subtitlesAvailabilityConsumer = (new EventBus.Consumer<SubtitlesAvailability>() {
            @Override
            public void invoke(SubtitlesAvailability event) {
                storeSubtitlesAvailabileAndUpdateAvailabilty(event);
            }
        });
        // Both consumers are registered in the constructor, so events are handled from
        // construction onwards.
        eventBus.register(SubtitlesAvailability.class, subtitlesAvailabilityConsumer);

        resetSubtitleState = new EventBus.Consumer<LoadInvokedEvent>() {
            @Override
            public void invoke(LoadInvokedEvent event) {
                // Passing null clears the stored availability, so every listener gets
                // subtitlesAreUnavailable when a new load starts.
                storeSubtitlesAvailabileAndUpdateAvailabilty(null);
            }
        };

        eventBus.register(LoadInvokedEvent.class, resetSubtitleState);
    }

    public void subtitlesOn() {
        for (SMPObservable.SubtitlesStatusListener subtitlesListener : subtitlesStatusListeners) {
            subtitlesListener.subtitlesAreOn();
        }
        // Listeners are notified before the value is written, so a listener that reads the saved
        // setting during its callback still sees the previous value.
        persistence.writeBoolean(SUBTITLES, true);
        eventBus.announce(new SubtitleOn());
    }

    public void subtitlesOff() {
        for (SMPObservable.SubtitlesStatusListener subtitlesListener : subtitlesStatusListeners) {
            subtitlesListener.subtitlesAreOff();
        }
        persistence.writeBoolean(SUBTITLES, false);
        eventBus.announce(new SubtitleOff());
    }

    public void removeSubtitlesStatusListener(SMPObservable.SubtitlesStatusListener subtitlesStatusListener) {
        subtitlesStatusListeners.remove(subtitlesStatusListener);
    }

    public void addSubtitlesStatusListener(SMPObservable.SubtitlesStatusListener subtitlesStatusListener) {
        subtitlesStatusListeners.add(subtitlesStatusListener);

        if (persistence.readBoolean(SUBTITLES))
            subtitlesStatusListener.subtitlesAreOn();
        else
            subtitlesStatusListener.subtitlesAreOff();

        // A new listener gets the on/off state first and then the availability, the same order as
        // for listeners already registered.
        updateSubtitleAvailablity(subtitlesStatusListener);
    }

    private void storeSubtitlesAvailabileAndUpdateAvailabilty(SubtitlesAvailability subtitlesAvailability){
        this.subtitlesAvailability = subtitlesAvailability;
        for(SMPObservable.SubtitlesStatusListener listener: subtitlesStatusListeners)
            updateSubtitleAvailablity(listener);
    }

    private void updateSubtitleAvailablity(SMPObservable.SubtitlesStatusListener listener){
        if(areSubtitlesAvailable())
            listener.subtitlesAreAvailable();
        else
            listener.subtitlesAreUnavailable();
    }

    private boolean areSubtitlesAvailable(){
        // Both a stored event and its flag are needed; for example, after a load the field is null
        // and this returns false even if the last event said true.
        return subtitlesAvailability != null && subtitlesAvailability.areSubtitlesAvailable;
    }
}
