/*
 * Relays fatal errors from the event bus to registered error listeners and remembers the latest
 * one. Media resolver errors and exhausted CDN events both store their error, notify every
 * listener, then announce a FatalErrorInvokedEvent. The stored error is replayed to each listener
 * added later, until a stop event or a transition out of the error state clears it. All four
 * consumers are registered in the constructor, so the adapter reacts as soon as it is built.
 */
package uk.co.quarator.smpan;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.StopInvokedEvent;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.resolution.AvailableCDNsExhaustedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolverErrorEvent;
import uk.co.quarator.smpan.playercontroller.fsm.StateTransitionEvent;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateError;

public class FatalErrorListenerAdapter {
    private List<SMPObservable.ErrorListener> errorListeners = new CopyOnWriteArrayList<SMPObservable.ErrorListener>();
    /**
     * Null means no fatal error is pending; a non-null value is replayed to listeners added later.
     */
    private SMPError fatalErrorPayload = null;

    private final EventBus.Consumer stopInvokedConsumer = new EventBus.Consumer() {
        @Override
        public void invoke(Object payload) {
            fatalErrorPayload = null;
        }
    };

    private final EventBus.Consumer<StateTransitionEvent> leavingErrorStateConsumer = new EventBus.Consumer<StateTransitionEvent>() {
        @Override
        public void invoke(StateTransitionEvent event) {
            // Only a transition whose previous state was StateError clears the error; other
            // transitions keep it.
            if (event.previousState instanceof StateError) {
                fatalErrorPayload = null;
            }
        }
    };

    private final EventBus.Consumer<MediaResolverErrorEvent> mediaResolverErrorConsumer;

    private final EventBus.Consumer<AvailableCDNsExhaustedEvent> availableCDNsExhaustedEventConsumer;

    public FatalErrorListenerAdapter(final EventBus eventBus) {
        // Built in the constructor rather than at the field so they can capture the eventBus for
        // the announcement.
        mediaResolverErrorConsumer = new EventBus.Consumer<MediaResolverErrorEvent>() {
            @Override
            public void invoke(MediaResolverErrorEvent event) {
                invokeFatalErrorListeners(event.smpError, eventBus);
            }
        };

        availableCDNsExhaustedEventConsumer = new EventBus.Consumer<AvailableCDNsExhaustedEvent>() {
            @Override
            public void invoke(AvailableCDNsExhaustedEvent failoverFailedEvent) {
                invokeFatalErrorListeners(failoverFailedEvent.smpError, eventBus);
            }
        };

        eventBus.register(StopInvokedEvent.class, stopInvokedConsumer);
        eventBus.register(MediaResolverErrorEvent.class, mediaResolverErrorConsumer);
        eventBus.register(AvailableCDNsExhaustedEvent.class, availableCDNsExhaustedEventConsumer);
        eventBus.register(StateTransitionEvent.class, leavingErrorStateConsumer);
    }

    private void invokeFatalErrorListeners(SMPError errorMessage, EventBus eventBus) {
        // Stored before notifying, so a listener added during the loop gets the error from
        // addErrorListener, while the copy-on-write snapshot keeps the loop from calling it a
        // second time.
        fatalErrorPayload = errorMessage;

        for(SMPObservable.ErrorListener errorListener : errorListeners) {
            errorListener.error(errorMessage);
        }

        eventBus.announce(new FatalErrorInvokedEvent());
    }

    public final void addErrorListener(SMPObservable.ErrorListener errorListener) {
        errorListeners.add(errorListener);

        // Replay lets a listener added after a failure still learn of it; e.g. adding one while an
        // error is pending calls error once, right away.
        if (fatalErrorPayload != null) {
            errorListener.error(fatalErrorPayload);
        }
    }

    public final void removeErrorListener(SMPObservable.ErrorListener errorListener) {
        errorListeners.remove(errorListener);
    }

    public static final class FatalErrorInvokedEvent { }
}
