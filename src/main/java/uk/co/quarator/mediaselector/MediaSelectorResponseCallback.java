/*
 * Receives the parsed response or the error of a media selector request.
 */
package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;

public interface MediaSelectorResponseCallback {
    void onSuccess(MediaSelectorResponse response);

    void onError(MediaSelectorError error);
}
