/*
 * Sends heartbeats to monitoring: each method asks the builder for one kind, initial, recurring or
 * ended, and passes it to trackHeartbeat.
 */
package uk.co.quarator.smpan.avmonitoring;

class HeartBeatSender {

    private final AvMonitoring avMonitoring;
    private final HeartbeatBuilder heartbeatBuilder;

    HeartBeatSender(AvMonitoring avMonitoring, HeartbeatBuilder heartbeatBuilder) {
        this.avMonitoring = avMonitoring;
        this.heartbeatBuilder = heartbeatBuilder;
    }

    void sendHeartbeat() {
        avMonitoring.trackHeartbeat(heartbeatBuilder.makeRecurringHeartbeat());
    }

    void sendInitialHeartbeat() {
        avMonitoring.trackHeartbeat(heartbeatBuilder.makeInitialHeartbeat());
    }

    void sendEndedHeartbeat() {
        avMonitoring.trackHeartbeat(heartbeatBuilder.makeEndedHeartbeat());
    }
}
