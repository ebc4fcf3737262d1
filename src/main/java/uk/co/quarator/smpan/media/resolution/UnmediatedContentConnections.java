/*
 * A ContentConnections with exactly one fixed connection and no alternative to fall back to.
 * getConnection hands that connection to the callback synchronously, and every failover fails
 * immediately.
 */
package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.smpan.media.model.ResolvedContentConnection;

public class UnmediatedContentConnections implements ContentConnections {
    private final ResolvedContentConnection resolvedContentConnection;

    public UnmediatedContentConnections(ResolvedContentConnection resolvedContentConnection) {
        this.resolvedContentConnection = resolvedContentConnection;
    }

    @Override
    public void failover(ContentConnections.FailoverCallback failoverCallback) {
        // With no second connection, any failover request fails at once. In ResolutionEventHandler
        // this leads straight to the exhausted event and a fatal error.
        failoverCallback.failure();
    }

    @Override
    public void getConnection(ContentConnections.ConnectionCallback connectionCallback) {
        connectionCallback.connectionResolved(resolvedContentConnection);
    }
}
