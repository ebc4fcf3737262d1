package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.domainEvents.PlayIntent;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

/**
 * Reports a playback to AV monitoring: the intent to play (which starts a monitoring session),
 * an initial heartbeat when the session first plays, a heartbeat every metronome interval while
 * playing, an ended heartbeat at the end, and each error. The SMP holds its listeners, and they
 * hold this manager and its bus consumers.
 */
public final class TelemetryManager {
    private final AvMonitoring avMonitoring;
    private final HeartbeatBuilder heartbeatBuilder;
    private final HeartBeatSender heartBeatSender;
    private final HeartBeatMetronome heartBeatMetronome;
    private boolean initialHeartbeatSent;

    private final EventBus.Consumer<PlayIntent> playIntentConsumer = new EventBus.Consumer<PlayIntent>() {
        @Override
        public void invoke(PlayIntent playIntent) {
            avMonitoring.trackIntentToPlay(heartbeatBuilder.vpid(), heartbeatBuilder.avType(), heartbeatBuilder.mediaType());
            initialHeartbeatSent = false;
        }
    };

    public TelemetryManager(SMP smp, AvMonitoring avMonitoring, EventBus eventBus, PeriodicExecutor periodicExecutor) {
        this.avMonitoring = avMonitoring;
        heartbeatBuilder = new HeartbeatBuilder(eventBus);
        heartBeatSender = new HeartBeatSender(avMonitoring, heartbeatBuilder);
        heartBeatMetronome = new HeartBeatMetronome(periodicExecutor);
        heartBeatMetronome.setHeartBeatDueListener(new HeartBeatDueListener() {
            @Override
            public void heartBeatDue() {
                heartBeatSender.sendHeartbeat();
            }
        });
        new ErrorStatHandler(smp, avMonitoring, heartbeatBuilder);
        eventBus.register(PlayIntent.class, playIntentConsumer);

        smp.addPlayingListener(new SMPObservable.PlayerState.Playing() {
            @Override
            public void playing() {
                if (!initialHeartbeatSent) {
                    initialHeartbeatSent = true;
                    heartBeatSender.sendInitialHeartbeat();
                }
                heartBeatMetronome.scheduleHeartbeat();
            }

            @Override
            public void leavingPlaying() {
                heartBeatMetronome.clearRunnables();
            }
        });
        smp.addEndedListener(new SMPObservable.PlayerState.Ended() {
            @Override
            public void ended() {
                heartBeatMetronome.clearRunnables();
                heartBeatSender.sendEndedHeartbeat();
            }
        });
    }
}
