/*
 * Bridges SMPObservable listeners onto the EventBus. Each add method wraps a listener in one or
 * more typed consumers that turn bus events into listener calls, and add records them under a key
 * made of a kind string and the listener's identity. The matching remove method looks that key up
 * and unregisters every consumer recorded for it, so one call undoes all registrations of that
 * listener for that kind. The registrations map is the only mutable state.
 */
package uk.co.quarator.smpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.fsm.StateTransitionEvent;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateBuffering;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateEnded;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateError;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePaused;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePlaying;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePreparing;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateRetrying;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateStopping;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateUnprepared;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;

/**
 * Turns the state machine's and the player's bus events into calls on SMPObservable listeners.
 * Each listener gets its own bus consumers, so a state that produces itself (playing, paused, ...)
 * is told to a listener added while in it. The bus holds consumers weakly; this adapter keeps them
 * (and so the listeners) until the listener is removed.
 */
final class SMPListenerAdapter {
    /**
     * Every consumer is registered on this bus and later unregistered from it.
     */
    private final EventBus eventBus;
    private final FatalErrorListenerAdapter fatalErrorListenerAdapter;
    /**
     * Keyed per kind, so one object added as both a Playing and a Paused listener gets two
     * entries, and removing one leaves the other working.
     */
    private final Map<Key, List<Registration>> registrations = new HashMap<Key, List<Registration>>();

    SMPListenerAdapter(EventBus eventBus, FatalErrorListenerAdapter fatalErrorListenerAdapter) {
        this.eventBus = eventBus;
        this.fatalErrorListenerAdapter = fatalErrorListenerAdapter;
    }

    void addProgressListener(final SMPObservable.ProgressListener listener) {
        add("progress", listener, MediaProgressEvent.class, new EventBus.Consumer<MediaProgressEvent>() {
            @Override
            public void invoke(MediaProgressEvent event) {
                // Only the MediaProgress carried by the event reaches the listener.
                listener.progress(event.mediaProgress);
            }
        });
    }

    void removeProgressListener(SMPObservable.ProgressListener listener) {
        remove("progress", listener);
    }

    void addStoppedListener(final SMPObservable.PlayerState.Stopped listener) {
        // Stopped listeners are driven by StateStopping, so stopped() runs when a StateStopping
        // instance is published.
        add("stopped", listener, StateStopping.class, new EventBus.Consumer<StateStopping>() {
            @Override
            public void invoke(StateStopping state) {
                listener.stopped();
            }
        });
    }

    void removeStoppedListener(SMPObservable.PlayerState.Stopped listener) {
        remove("stopped", listener);
    }

    void addPlayStateChangeListener(final SMPObservable.PlayerState.Playing listener) {
        // Two consumers share the "playing" key: StatePlaying calls playing(), and the transition
        // consumer below calls leavingPlaying().
        add("playing", listener, StatePlaying.class, new EventBus.Consumer<StatePlaying>() {
            @Override
            public void invoke(StatePlaying state) {
                listener.playing();
            }
        });
        add("playing", listener, StateTransitionEvent.class, new EventBus.Consumer<StateTransitionEvent>() {
            @Override
            public void invoke(StateTransitionEvent event) {
                // Every StateTransitionEvent reaches this consumer; only one whose previousState
                // is a StatePlaying calls leavingPlaying().
                if (event.previousState instanceof StatePlaying) {
                    listener.leavingPlaying();
                }
            }
        });
    }

    void removePlayingStateListener(SMPObservable.PlayerState.Playing listener) {
        // Unregisters both consumers recorded under "playing" for this listener.
        remove("playing", listener);
    }

    void addPauseStateChangeListener(final SMPObservable.PlayerState.Paused listener) {
        add("paused", listener, StatePaused.class, new EventBus.Consumer<StatePaused>() {
            @Override
            public void invoke(StatePaused state) {
                listener.paused();
            }
        });
    }

    void removePausedStateListener(SMPObservable.PlayerState.Paused listener) {
        remove("paused", listener);
    }

    void addEndedListener(final SMPObservable.PlayerState.Ended listener) {
        add("ended", listener, StateEnded.class, new EventBus.Consumer<StateEnded>() {
            @Override
            public void invoke(StateEnded state) {
                listener.ended();
            }
        });
    }

    void removeEndedListener(SMPObservable.PlayerState.Ended listener) {
        remove("ended", listener);
    }

    void addMetadataListener(final SMPObservable.MetadataListener listener) {
        add("metadata", listener, MediaMetadata.class, new EventBus.Consumer<MediaMetadata>() {
            @Override
            public void invoke(MediaMetadata mediaMetadata) {
                listener.mediaUpdated(mediaMetadata);
            }
        });
    }

    void removeMetadataListener(SMPObservable.MetadataListener listener) {
        remove("metadata", listener);
    }

    /**
     * Preparing, retrying and buffering are loading; leavingLoading comes when the player moves
     * from one of them to a state that is not.
     */
    void addLoadingListener(final SMPObservable.PlayerState.Loading listener) {
        // One consumer is shared by three state classes. It is recorded three times in the list
        // and unregistered once per class on removal.
        EventBus.Consumer<State> loading = new EventBus.Consumer<State>() {
            @Override
            public void invoke(State state) {
                listener.loading();
            }
        };
        add("loading", listener, StatePreparing.class, loading);
        add("loading", listener, StateRetrying.class, loading);
        add("loading", listener, StateBuffering.class, loading);
        add("loading", listener, StateTransitionEvent.class, new EventBus.Consumer<StateTransitionEvent>() {
            @Override
            public void invoke(StateTransitionEvent event) {
                // Moving between loading states, e.g. buffering to retrying, does not count as
                // leaving loading; buffering to playing does.
                if (isLoading(event.previousState) && !isLoading(event.state)) {
                    listener.leavingLoading();
                }
            }
        });
    }

    private static boolean isLoading(State state) {
        // Uses instanceof, so subclasses of these three states also count as loading.
        return state instanceof StatePreparing || state instanceof StateRetrying || state instanceof StateBuffering;
    }

    void removeLoadingListener(SMPObservable.PlayerState.Loading listener) {
        remove("loading", listener);
    }

    void addMediaEncodingListener(final SMPObservable.MediaEncodingListener listener) {
        add("encoding", listener, MediaEncodingMetadata.class, new EventBus.Consumer<MediaEncodingMetadata>() {
            @Override
            public void invoke(MediaEncodingMetadata mediaEncodingMetadata) {
                listener.mediaEncodingUpdated(mediaEncodingMetadata);
            }
        });
    }

    void removeMediaEncodingListener(SMPObservable.MediaEncodingListener listener) {
        remove("encoding", listener);
    }

    void addUnpreparedListener(final SMPObservable.PlayerState.Unprepared listener) {
        add("unprepared", listener, StateUnprepared.class, new EventBus.Consumer<StateUnprepared>() {
            @Override
            public void invoke(StateUnprepared state) {
                listener.idle();
            }
        });
    }

    void removeUnpreparedListener(SMPObservable.PlayerState.Unprepared listener) {
        remove("unprepared", listener);
    }

    void addErrorStateListener(final SMPObservable.PlayerState.Error listener) {
        add("error", listener, StateError.class, new EventBus.Consumer<StateError>() {
            @Override
            public void invoke(StateError state) {
                // The SMPError comes from the StateError instance itself.
                listener.error(state.smpError);
            }
        });
        add("error", listener, StateTransitionEvent.class, new EventBus.Consumer<StateTransitionEvent>() {
            @Override
            public void invoke(StateTransitionEvent event) {
                // Fires on any transition out of StateError, whatever the next state is.
                if (event.previousState instanceof StateError) {
                    listener.leavingError();
                }
            }
        });
    }

    void removeErrorStateListener(SMPObservable.PlayerState.Error listener) {
        remove("error", listener);
    }

    /**
     * Raw types let one helper take consumers of any event type. Each caller pairs a consumer with
     * the class it accepts, which the compiler cannot check here.
     */
    @SuppressWarnings("unchecked")
    private void add(String kind, Object listener, Class eventClass, EventBus.Consumer consumer) {
        Key key = new Key(kind, listener);
        List<Registration> list = registrations.get(key);
        // Adding the same listener for the same kind again appends to the existing list. The bus
        // then holds one more consumer, and a single remove unregisters all of them.
        if (list == null) {
            list = new ArrayList<Registration>();
            registrations.put(key, list);
        }
        list.add(new Registration(eventClass, consumer));
        eventBus.register(eventClass, consumer);
    }

    /**
     * A listener that was never added (or null) is ignored.
     */
    private void remove(String kind, Object listener) {
        // The entry is removed before unregistering, so a second remove of the same listener finds
        // nothing and does nothing.
        List<Registration> list = registrations.remove(new Key(kind, listener));
        if (list != null) {
            for (Registration registration : list) {
                eventBus.unregister(registration.eventClass, registration.consumer);
            }
        }
    }

    /**
     * Pairs a consumer with the class it was registered for, because unregister needs both.
     */
    private static final class Registration {
        final Class eventClass;
        final EventBus.Consumer consumer;

        Registration(Class eventClass, EventBus.Consumer consumer) {
            this.eventClass = eventClass;
            this.consumer = consumer;
        }
    }

    /**
     * Listeners are matched by reference, not by their own equals, so two equal but distinct
     * listener objects are tracked separately.
     */
    private static final class Key {
        final String kind;
        final Object listener;

        Key(String kind, Object listener) {
            this.kind = kind;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            // Every caller in this class passes a string literal, so kind is never null here.
            return o instanceof Key && ((Key) o).kind.equals(kind) && ((Key) o).listener == listener;
        }

        @Override
        public int hashCode() {
            // Uses the identity hash to agree with the == test in equals, e.g. the same kind with
            // the same listener always hashes alike.
            return kind.hashCode() * 31 + System.identityHashCode(listener);
        }
    }
}
