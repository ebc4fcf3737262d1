/*
 * Log message that describes a resolved content connection as "Resolved <connection>", with
 * equality and hashing delegated to that connection.
 */
package uk.co.quarator.smpan.logging;

import uk.co.quarator.smpan.media.model.ResolvedContentConnection;

public final class SuccessfulMediaSelectorMessage implements Logger.LogMessage {

    private static final String MESSAGE_FORMAT = "Resolved %s";
    private final ResolvedContentConnection resolvedContentConnection;

    public SuccessfulMediaSelectorMessage(ResolvedContentConnection resolvedContentConnection) {
        this.resolvedContentConnection = resolvedContentConnection;
    }

    @Override
    public final String createLogMessage() {
        // The connection's toString runs on every call, so the text always reflects the
        // connection's current string form.
        return String.format(MESSAGE_FORMAT, resolvedContentConnection.toString());
    }

    @Override
    public final String toString() {
        return createLogMessage();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        SuccessfulMediaSelectorMessage that = (SuccessfulMediaSelectorMessage) o;
        // Messages of the same class with equal connections are equal, which matches hashCode
        // below.
        return resolvedContentConnection.equals(that.resolvedContentConnection);
    }

    @Override
    public final int hashCode() {
        return resolvedContentConnection.hashCode();
    }
}
