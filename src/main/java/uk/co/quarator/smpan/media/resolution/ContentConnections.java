package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.smpan.media.model.ResolvedContentConnection;

/**
 * The connections a piece of media can be played from: the first one, and the next one on failure.
 */
public interface ContentConnections {
    void failover(FailoverCallback failoverCallback);

    void getConnection(ConnectionCallback connectionCallback);

    interface ConnectionCallback {
        void connectionResolved(ResolvedContentConnection resolvedContentConnection);
    }

    interface FailoverCallback {
        void success(ResolvedContentConnection resolvedContentConnection);

        void failure();
    }
}
