/*
 * Delivers each announced event to the consumers registered for its exact runtime class, holding
 * them through weak references so a consumer that has been garbage collected is skipped.
 * Announcements are queued as runnables and drained under a reentrant lock, so an announce made
 * from inside a consumer runs after the current delivery instead of nesting inside it. A producer
 * registered for a class is called with each newly registered consumer of that class, so the
 * consumer can receive a value at once. Runtime exceptions from consumers go to a replaceable
 * handler, and delivery continues to the remaining consumers.
 */
package uk.co.quarator.eventbus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class EventBus {

    /**
     * Keyed by the class given at registration, while announce looks up event.getClass(), so a
     * consumer registered for a supertype or interface is not reached by a subclass instance. The
     * lists are copy-on-write, so a delivery loop iterates a snapshot.
     */
    private Map<Class, List<WeakReference<Consumer>>> consumerReferences;
    private Map<Class, ProducerFor> producerMap;
    private RuntimeExceptionHandler runtimeExceptionHandler;
    
    /**
     * A concurrent queue, because announce adds from any thread while propagate polls under the
     * lock.
     */
    private final Queue<Runnable> propagationQueue;
    private ReentrantLock propagationLock;

    public EventBus() {
        consumerReferences = new HashMap<Class, List<WeakReference<Consumer>>>();
        producerMap = new HashMap<Class, ProducerFor>();

        runtimeExceptionHandler = new LoggingRuntimeExceptionHandler();
        
        propagationQueue = new ConcurrentLinkedQueue<Runnable>();
        propagationLock = new ReentrantLock();
    }

    public final <EVENT_TYPE> void register(Class<? extends EVENT_TYPE> event, Consumer<EVENT_TYPE> consumer) {
        // A class with no consumers yields a new empty list that is not stored, so the put below
        // is what records it and must follow the add.
        List<WeakReference<Consumer>> consumers = getListOfConsumersForEvent(event);
        consumers.add(new WeakReference<Consumer>(consumer));
        consumerReferences.put(event, consumers);

        // The producer runs at once on the registering thread, not through the propagation queue.
        if (producerMap.get(event) != null) {
            producerMap.get(event).invoke(consumer);
        }
    }

    public final void unregister(Class event, Consumer consumer) {
        List<WeakReference<Consumer>> consumers = getListOfConsumersForEvent(event);
        // Matching is by identity. Entries whose referent has already been collected stay in the
        // list.
        unregisterConsumerFromSet(consumers, consumer);
        consumerReferences.put(event, consumers);
    }

    public final <EVENT_TYPE> void registerProducer(Class<EVENT_TYPE> eventClass, ProducerFor<EVENT_TYPE> producer) {
        producerMap.put(eventClass, producer);
    }

    public final void unregisterProducer(Class eventClass) {
        producerMap.remove(eventClass);
    }

    public final void announce(final Object event) {
        propagationQueue.add(new Runnable() {
            @Override public void run() {
                // The list is looked up when the runnable runs, not when it is queued, so a
                // consumer registered in between still receives the event.
                List<WeakReference<Consumer>> listOfConsumersForEvent = getListOfConsumersForEvent(event.getClass());
                for (WeakReference<Consumer> consumerReference : listOfConsumersForEvent) {
                    safeInvoke(consumerReference, event);
                }
            }
        });
        
        propagate();
    }
    
    private void propagate() {
        // A re-entrant call from a consumer finds the lock held by its own thread and returns at
        // once, leaving the outer loop to drain the queue. A call from another thread waits for
        // the lock and then drains whatever is still queued.
        if (!propagationLock.isHeldByCurrentThread()) {
            propagationLock.lock();
            try {
                while (true) {
                    Runnable next = propagationQueue.poll();
                    if (next == null) {
                        break;
                    }
                    
                    // A consumer that announces adds to this same queue, and this loop then
                    // delivers that event in order after the current one.
                    next.run();
                }
            }
            finally {
                // Unlocked in finally so a throwable escaping a delivery does not stop later
                // announces from propagating. Events still queued wait for the next announce.
                propagationLock.unlock();
            }
        }
    }

    public final void clear() {
        consumerReferences.clear();
        producerMap.clear();
    }

    private void safeInvoke(WeakReference<Consumer> consumerReference, Object event) {
        // Null once the consumer has been collected. Such entries are skipped here but never
        // removed.
        Consumer consumer = consumerReference.get();

        if (consumer != null) {
            try {
                //noinspection unchecked
                consumer.invoke(event);
            } catch (RuntimeException runtimeException) {
                // Defaults to the logging handler set in the constructor.
                runtimeExceptionHandler.handleException(runtimeException);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private List<WeakReference<Consumer>> getListOfConsumersForEvent(Class event) {
        List<WeakReference<Consumer>> consumers = consumerReferences.get(event);
        if (consumers == null) {
            consumers = new CopyOnWriteArrayList<WeakReference<Consumer>>();
        }
        return consumers;
    }

    private void unregisterConsumerFromSet(List<WeakReference<Consumer>> consumers, Consumer consumer) {
        for (WeakReference<Consumer> consumerInList : consumers) {
            if(consumer == consumerInList.get()){
                // The copy-on-write iterator works on a snapshot, so removing inside the loop does
                // not throw. Every entry for the same consumer is removed, so duplicate
                // registrations all go.
                consumers.remove(consumerInList);
            }
        }
    }

    /**
     * Package-private and read without taking the lock, so under concurrent announces the answer
     * can change immediately.
     */
    boolean hasPendingEventsToDeliver() {
        return propagationQueue.peek() != null;
    }

    public interface Consumer<EVENT_TYPE> {
        void invoke(EVENT_TYPE context);
    }

    /**
     * Receives one consumer as it registers. Whatever the producer passes to that consumer's
     * invoke reaches only that consumer.
     */
    public interface ProducerFor<EVENT_TYPE> {
        void invoke(Consumer<EVENT_TYPE> consumer);
    }

    public void registerRuntimeExceptionHandler(RuntimeExceptionHandler runtimeExceptionHandler) {
        // Rejecting null here means safeInvoke can call the handler without a check.
        if (runtimeExceptionHandler == null) {
            throw new NullPointerException("Handler cannot be null");
        }
        this.runtimeExceptionHandler = runtimeExceptionHandler;
    }
}
