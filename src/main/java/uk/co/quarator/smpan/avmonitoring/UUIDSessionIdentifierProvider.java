package uk.co.quarator.smpan.avmonitoring;

import java.util.UUID;

/**
 * Each session is named by a new random UUID.
 */
public final class UUIDSessionIdentifierProvider implements SessionIdentifierProvider {
    private String identifier = UUID.randomUUID().toString();

    @Override
    public void newSessionStarted() {
        identifier = UUID.randomUUID().toString();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }
}
