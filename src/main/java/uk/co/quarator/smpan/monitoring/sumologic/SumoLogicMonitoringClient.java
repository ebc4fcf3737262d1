/*
 * Formats metrics as single text lines and posts each one through the NetworkClient to a collector
 * URL, which is a Sumo Logic HTTP endpoint unless a system property overrides it. Each line has
 * the form "name.kind=value", followed by every stored parameter as " key=value". Timers, counters
 * and errors are posted at once. Gauges are stored and posted again on every heartbeat, which the
 * constructor starts on the PeriodicExecutor after adding the userAgent parameter.
 */
package uk.co.quarator.smpan.monitoring.sumologic;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.smpan.monitoring.MonitoringClient;
import uk.co.quarator.smpan.playercontroller.media.TimeStamp;
import uk.co.quarator.smpan.timing.Interval;
import uk.co.quarator.smpan.timing.PeriodicExecutor;

public final class SumoLogicMonitoringClient implements MonitoringClient {

    /**
     * These pairs are added to every posted line. Their order follows HashMap iteration, not
     * insertion order.
     */
    private HashMap<String, String> parameters = new HashMap<String, String>();
    /**
     * Holds at most one gauge per metric name. The list is copy-on-write, so the heartbeat can
     * iterate over a snapshot while gauge() and gaugeReset() change it.
     */
    private CopyOnWriteArrayList<Gauge> gauges = new CopyOnWriteArrayList<Gauge>();

    private final NetworkClient networkClient;

    private final Runnable gaugeHeartBeat;

    public SumoLogicMonitoringClient(NetworkClient networkClient, PeriodicExecutor periodicExecutor, Interval interval, UserAgent userAgent) {
        this.networkClient = networkClient;
        // Set before the heartbeat starts, so every post carries the user agent.
        setParameter("userAgent", userAgent.toString());

        gaugeHeartBeat = new Runnable() {
            @Override
            public void run() {
                gaugeHeartBeat();
            }
        };
        // Ticks that come before any gauge() call post nothing, because the gauge list is empty.
        periodicExecutor.startRunning(gaugeHeartBeat, interval);
    }

    @Override
    public void setParameter(String key, String value) {
        // A repeated key replaces its earlier value for all later posts.
        parameters.put(key, value);
    }

    @Override
    public final void timer(String metricName, TimeStamp metricValue) {
        // Example: a 1500 ms timer named "startup" posts "startup.timing=1500" followed by the
        // parameters.
        post(metricName + ".timing=" + metricValue.toMilliseconds());
    }

    @Override
    public final void counter(String metricName, int count, String source) {
        // Example: counter("play", 3, "app") posts "play.count=3 source=app" followed by the
        // parameters.
        post(metricName + ".count=" + count + " source=" + source);
    }

    @Override
    public final void error(String metricName, int count, String reason) {
        post(metricName + ".error=" + count + " reason=" + reason);
    }

    @Override
    public void gauge(String metricName, String value) {
        // Gauges are equal when their names match, so remove() drops any earlier value for this
        // name. Example: gauge("bitrate","800") followed by gauge("bitrate","1200") leaves a
        // single entry holding 1200.
        Gauge gauge = new Gauge(metricName, value);

        gauges.remove(gauge);
        gauges.add(gauge);
    }

    /**
     * Posts one line per stored gauge on each tick, so a value is repeated until it is replaced or
     * reset.
     */
    void gaugeHeartBeat() {
        for (Gauge g : gauges) {
            post(g.metricName + ".gauge=" + g.value);
        }
    }

    @Override
    public void gaugeReset(String metricName) {
        // The value is never compared, so an empty string is enough to match by name. Removing a
        // name that is not stored changes nothing.
        Gauge gauge = new Gauge(metricName, "");
        gauges.remove(gauge);
    }

    private void post(String body) {
        // The system property "welsavo.monitoring.url" points the metrics at another collector.
        networkClient.post(body + buildParameterString(), System.getProperty("welsavo.monitoring.url",
                "https://endpoint1.collection.eu.sumologic.com/receiver/v1/http/SUMO_LOGIC_COLLECTOR_TOKEN"));
    }

    @NonNull
    private String buildParameterString() {
        // Example: with userAgent=X and region=eu this returns " userAgent=X region=eu", in
        // HashMap order. An empty map gives "". The leading space separates the parameters from
        // the body.
        StringBuilder builder = new StringBuilder();
        for (String key : parameters.keySet()) {
            builder.append(" " + key + "=" + parameters.get(key));
        }

        return builder.toString();
    }

    /**
     * A gauge's identity is its metric name alone.
     */
    private class Gauge {
        private final String metricName;
        private final String value;

        public Gauge(String metricName, String value) {
            this.metricName = metricName;
            this.value = value;
        }

        @Override
        public boolean equals(Object o) {
            return ((Gauge)o).metricName.equals(metricName);
        }
    }
}
