/*
 * Also holds a builder that gathers the network and configuration and returns a
 * BasicMediaSelectorClient, whose callbacks arrive on a background thread.
 */
package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.networking.JavaClientNetworking;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfiguration;

/**
 * Asks the media selector for one request configuration and answers the callback with the
 * parsed response or a MediaSelectorError.
 */
public interface MediaSelectorClient {

    void requestMediaForRequestConfiguration(MediaSelectorRequestConfiguration requestConfiguration,
                                             MediaSelectorResponseCallback callback);

    class MediaSelectorClientBuilder {
        private JavaClientNetworking network;
        private MediaSelectorClientConfiguration config;

        public MediaSelectorClientBuilder withNetwork(JavaClientNetworking network) {
            this.network = network;
            return this;
        }

        public MediaSelectorClientBuilder withConfig(MediaSelectorClientConfiguration config) {
            this.config = config;
            return this;
        }

        /**
         * Values never set reach the client as null, since nothing here checks them; a later withX
         * call replaces an earlier one.
         */
        public MediaSelectorClient build() {
            return new BasicMediaSelectorClient(network, config);
        }
    }
}
