/*
 * Decorator over another MediaSelectorClient that passes its own callback inward. It then posts
 * each success or error to the handler, so the caller's callback runs on the handler's Looper
 * thread, whatever thread the inner client answered on.
 */
package uk.co.quarator.mediaselector;

import android.os.Handler;

import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfiguration;

/**
 * Forwards requests to another client and posts its answers through the handler.
 */
public class HandlerMediaSelectorClient implements MediaSelectorClient {
    private final MediaSelectorClient mediaSelectorClient;
    private final Handler handler;

    public HandlerMediaSelectorClient(MediaSelectorClient mediaSelectorClient, Handler handler) {
        this.mediaSelectorClient = mediaSelectorClient;
        this.handler = handler;
    }

    @Override
    public void requestMediaForRequestConfiguration(MediaSelectorRequestConfiguration requestConfiguration,
                                                    final MediaSelectorResponseCallback callback) {
        mediaSelectorClient.requestMediaForRequestConfiguration(requestConfiguration, new MediaSelectorResponseCallback() {
            @Override
            public void onSuccess(final MediaSelectorResponse response) {
                // Posting queues the call even when already on the handler's thread, so the
                // callback runs after the current message; if the Looper has quit, post returns
                // false and the callback is dropped.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(response);
                    }
                });
            }

            @Override
            public void onError(final MediaSelectorError error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(error);
                    }
                });
            }
        });
    }
}
