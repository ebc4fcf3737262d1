/*
 * Keeps a "videoBitrate" gauge on the monitoring client in step with playback. The constructor
 * registers three event-bus consumers. Encoding metadata sets the gauge to the reported bitrate,
 * and entering the unprepared or ended state resets it, so the gauge holds a value only between
 * those events.
 */
package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateEnded;
import uk.co.quarator.smpan.playercontroller.fsm.states.StateUnprepared;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;

public class MonitorBitrate {
    /**
     * Each consumer is stored in a field as the object handed to the event bus. Each is registered
     * once in the constructor, and nothing in this class unregisters it.
     */
    private EventBus.Consumer<StateUnprepared> resetsGauge;
    private EventBus.Consumer<StateEnded> resetsGaugeWhenFinished;
    private EventBus.Consumer<MediaEncodingMetadata> setsGagueToCurrentBitrate;

    private final String videoBitrate_metric_name = "videoBitrate";
    private final MonitoringClient monitoringClient;

    public MonitorBitrate(MonitoringClient monitoringClient, EventBus eventBus) {
        this.monitoringClient = monitoringClient;
        recordCurrentBitrate(eventBus);
        resetGaugeOnIdle(eventBus);
        resetGaugeOnFinished(eventBus);
    }

    private void resetGaugeOnFinished(EventBus eventBus) {
        resetsGaugeWhenFinished = new EventBus.Consumer<StateEnded>() {
            @Override
            public void invoke(StateEnded current) {
                notPlayingBitrate();
            }
        };
        eventBus.register(StateEnded.class, resetsGaugeWhenFinished);
    }

    private void recordCurrentBitrate(EventBus eventBus) {
        setsGagueToCurrentBitrate = new EventBus.Consumer<MediaEncodingMetadata>() {
            @Override
            public void invoke(MediaEncodingMetadata current) {
                int bitrate = current.bitrate();
                // A bitrate of -1 is skipped, which leaves the gauge at its previous value. A
                // bitrate of 800000 becomes gauge("videoBitrate", "800000").
                if (bitrate != -1) {
                    playingBitrate(bitrate);
                }
            }
        };
        eventBus.register(MediaEncodingMetadata.class, setsGagueToCurrentBitrate);
    }

    private void resetGaugeOnIdle(EventBus eventBus) {
        resetsGauge = new EventBus.Consumer<StateUnprepared>() {
            @Override
            public void invoke(StateUnprepared current) {
                notPlayingBitrate();
            }
        };
        eventBus.register(StateUnprepared.class, resetsGauge);
    }

    private void playingBitrate(int value) {
        // The gauge value is passed as a decimal string, not a number.
        monitoringClient.gauge(videoBitrate_metric_name, String.valueOf(value));
    }

    private void notPlayingBitrate() {
        monitoringClient.gaugeReset(videoBitrate_metric_name);
    }
}
