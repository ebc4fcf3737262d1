package uk.co.quarator.smpan.media.resolution;

import uk.co.quarator.smpan.media.errors.SMPError;

/**
 * Outcome of resolving a media content identifier.
 */
public interface MediaResolutionCallback {
    void mediaResolutionSuccessful(ContentConnections contentConnections);

    void mediaResolutionFailure(SMPError smpError);
}
