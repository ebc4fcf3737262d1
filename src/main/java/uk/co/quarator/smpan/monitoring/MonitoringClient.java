package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

/**
 * Receives the player's metrics: parameters sent with every metric, timers, counters, errors and
 * gauges (values reported until reset).
 */
public interface MonitoringClient {
    void setParameter(String key, String value);

    void timer(String metricName, TimeStamp metricValue);

    void counter(String metricName, int count, String source);

    void error(String metricName, int count, String reason);

    void gauge(String metricName, String value);

    void gaugeReset(String metricName);
}
