package uk.co.quarator.smpan.avmonitoring;

/**
 * Names the current playback session in AV-monitoring reports.
 */
public interface SessionIdentifierProvider {
    void newSessionStarted();

    String getIdentifier();
}
