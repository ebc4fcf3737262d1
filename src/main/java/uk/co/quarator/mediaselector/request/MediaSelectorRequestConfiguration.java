/*
 * Supplies the headers and parameters used to build a media selector request.
 */
package uk.co.quarator.mediaselector.request;

import java.util.Map;

public interface MediaSelectorRequestConfiguration {
    Map<String, String> getHeaders();

    MediaSelectorRequestParameters getParameters();
}
