/*
 * Builds a MediaSelectorRequest from the client configuration and the request configuration on the
 * caller's thread. Then, on a shared cached pool of daemon threads, it fetches the body through
 * the network and parses it with Gson. A MediaSelectorError goes to onError; otherwise onSuccess
 * gets the parsed response, and both callbacks run on the pool thread.
 */
package uk.co.quarator.mediaselector;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.quarator.mediaselector.networking.JavaClientNetworking;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorError;
import uk.co.quarator.mediaselector.networking.errors.MediaSelectorMalformedError;
import uk.co.quarator.mediaselector.request.MediaSelectorRequest;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfiguration;

/**
 * Sends each request on a background thread and calls back on that thread;
 * HandlerMediaSelectorClient moves the callback to a Looper.
 */
class BasicMediaSelectorClient implements MediaSelectorClient {
    /**
     * Shared by every instance; idle threads are reused and daemon threads do not keep the process
     * alive.
     */
    private static final ExecutorService REQUESTS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "MediaSelector request");
        thread.setDaemon(true);
        return thread;
    });

    private final JavaClientNetworking network;
    private final MediaSelectorClientConfiguration config;

    BasicMediaSelectorClient(JavaClientNetworking network, MediaSelectorClientConfiguration config) {
        this.network = network;
        this.config = config;
    }

    @Override
    public void requestMediaForRequestConfiguration(MediaSelectorRequestConfiguration requestConfiguration,
                                                    final MediaSelectorResponseCallback callback) {
        final MediaSelectorRequest request = new MediaSelectorRequest(config, requestConfiguration);
        REQUESTS.execute(new Runnable() {
            @Override
            public void run() {
                MediaSelectorResponse response;
                try {
                    response = parse(network.get(request));
                } catch (MediaSelectorError error) {
                    callback.onError(error);
                    return;
                }
                // Called outside the try, so an exception thrown by the caller's onSuccess is not
                // reported as a request failure.
                callback.onSuccess(response);
            }
        });
    }

    static MediaSelectorResponse parse(String body) throws MediaSelectorMalformedError {
        try {
            // Gson returns null for a null, empty or blank body, which becomes a malformed error
            // here; syntax errors arrive as JsonParseException and keep their message.
            MediaSelectorResponse response = new Gson().fromJson(body, MediaSelectorResponse.class);
            if (response == null) {
                throw new MediaSelectorMalformedError("Empty answer");
            }
            return response;
        } catch (JsonParseException e) {
            throw new MediaSelectorMalformedError(e.getMessage());
        }
    }
}
