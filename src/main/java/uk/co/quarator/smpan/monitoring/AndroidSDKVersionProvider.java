/*
 * Supplies a version string; its format is left to the implementation.
 */
package uk.co.quarator.smpan.monitoring;

public interface AndroidSDKVersionProvider {
    String getVersion();
}
