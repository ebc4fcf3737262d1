/*
 * Supplies a version string; implementations decide where the string comes from.
 */
package uk.co.quarator.smpan.monitoring;

public interface SMPVersionProvider {
    String getVersion();
}
