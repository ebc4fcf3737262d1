package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.SMP;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

/**
 * Sends the player's AV-monitoring telemetry (intent to play, heartbeats, errors). Written from its
 * one caller (SMPFacade) so the player builds; the heartbeat wiring belongs to the analytics part.
 */
public final class TelemetryManager {

    public TelemetryManager(SMP smp, AvMonitoring avMonitoring, EventBus eventBus, PeriodicExecutor periodicExecutor) {
    }
}
