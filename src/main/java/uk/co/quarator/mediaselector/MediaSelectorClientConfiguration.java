/*
 * Supplies the selector's plain and secure base URLs, client id, default parameters, user agent
 * and media set.
 */
package uk.co.quarator.mediaselector;

import uk.co.quarator.mediaselector.request.MediaSelectorRequestParameters;

public interface MediaSelectorClientConfiguration {
    String getMediaSelectorBaseUrl();

    String getSecureMediaSelectorBaseUrl();

    String getSecureClientId();

    MediaSelectorRequestParameters getDefaultParameters();

    String getUserAgent();

    MediaSet getMediaSet();
}
