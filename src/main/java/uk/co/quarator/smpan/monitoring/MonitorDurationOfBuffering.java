/*
 * Times each buffering episode and reports it as a timer on the monitoring client. Entering the
 * buffering state records the clock time and registers two consumers. Whichever of the playing
 * state or a fatal error arrives first unregisters both and reports the elapsed time as
 * "timeToBuffer.recovered" or "timeToBuffer.failed". Only the buffering consumer stays registered,
 * so the cycle repeats for each buffering episode.
 */
package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.FatalErrorListenerAdapter;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateBuffering;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePlaying;
import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

final class MonitorDurationOfBuffering {

    private final MonitoringClient monitoringClient;

    private final EventBus.Consumer<StatePlaying> statePlayingEventConsumer;
    private final EventBus.Consumer<StateBuffering> bufferingInvokedEventConsumer;
    private final EventBus.Consumer<FatalErrorListenerAdapter.FatalErrorInvokedEvent> fatalErrorStateConsumer;

    /**
     * Written on every buffering event and read by whichever ending consumer fires. It is null
     * until the first buffering event, which is also the first time the ending consumers get
     * registered.
     */
    private TimeStamp startBufferingTime;

    MonitorDurationOfBuffering(final Clock clock, MonitoringClient monitoringClient, final EventBus eventBus) {
        this.monitoringClient = monitoringClient;

        statePlayingEventConsumer = new EventBus.Consumer<StatePlaying>() {
            @Override
            public void invoke(StatePlaying current) {
                // Both ending consumers are removed together, so the other outcome cannot report
                // the same episode a second time.
                eventBus.unregister(FatalErrorListenerAdapter.FatalErrorInvokedEvent.class, fatalErrorStateConsumer);
                eventBus.unregister(StatePlaying.class, this);
                TimeStamp duration = clock.time().subtracting(startBufferingTime);
                bufferingEnded(duration);
            }
        };

        bufferingInvokedEventConsumer = new EventBus.Consumer<StateBuffering>() {
            @Override
            public void invoke(StateBuffering current) {
                startBufferingTime = clock.time();
                // fatalErrorStateConsumer is read here when the event arrives, by which time the
                // constructor has assigned it, even though it is declared further down.
                eventBus.register(StatePlaying.class, statePlayingEventConsumer);
                eventBus.register(FatalErrorListenerAdapter.FatalErrorInvokedEvent.class, fatalErrorStateConsumer);
                bufferingStarted(current.getMediaProgress().getPositionInMilliseconds());
            }
        };

        fatalErrorStateConsumer = new EventBus.Consumer<FatalErrorListenerAdapter.FatalErrorInvokedEvent>() {
            @Override
            public void invoke(FatalErrorListenerAdapter.FatalErrorInvokedEvent current) {
                // Mirrors the playing consumer: it removes itself and the playing consumer, then
                // reports the elapsed time as a failure.
                eventBus.unregister(FatalErrorListenerAdapter.FatalErrorInvokedEvent.class, this);
                eventBus.unregister(StatePlaying.class, statePlayingEventConsumer);
                TimeStamp duration = clock.time().subtracting(startBufferingTime);
                bufferingEndedWithFailure(duration);
            }
        };

        eventBus.register(StateBuffering.class, bufferingInvokedEventConsumer);
    }

    private void bufferingStarted(long startedAt) {
    }

    private void bufferingEndedWithFailure(TimeStamp duration) {
        monitoringClient.timer("timeToBuffer.failed", duration);
    }

    private void bufferingEnded(TimeStamp duration) {
        monitoringClient.timer("timeToBuffer.recovered", duration);
    }

}
