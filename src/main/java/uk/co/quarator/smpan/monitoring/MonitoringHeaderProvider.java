/*
 * Supplies a map from header names to values on each request.
 */
package uk.co.quarator.smpan.monitoring;

import java.util.Map;

public interface MonitoringHeaderProvider {
    Map<String, String> getHeaders();
}
