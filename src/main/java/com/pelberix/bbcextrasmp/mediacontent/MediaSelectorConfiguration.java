/*
 * Supplies a media selector client's settings: both base URLs, a fixed secure client id, empty
 * default parameters, the user agent text and the media set. The plain base URL object is made
 * here, while the secure one, the user agent and the media set name come from the caller.
 */
package com.pelberix.bbcextrasmp.mediacontent;

import uk.co.quarator.mediaselector.MediaSelectorClientConfiguration;
import uk.co.quarator.mediaselector.MediaSet;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestParameters;
import uk.co.quarator.smpan.MediaSelectorBaseUrl;
import uk.co.quarator.smpan.SecureMediaSelectorBaseUrl;

public class MediaSelectorConfiguration implements MediaSelectorClientConfiguration {

    private MediaSelectorBaseUrl mediaSelectorBaseUrl = new MediaSelectorBaseUrl();
    private SecureMediaSelectorBaseUrl secureMediaSelectorBaseUrl;
    private String userAgent;
    private String mediaSet;

    public MediaSelectorConfiguration(SecureMediaSelectorBaseUrl secureMediaSelectorBaseUrl, String userAgent, String mediaSet) {
        this.secureMediaSelectorBaseUrl = secureMediaSelectorBaseUrl;
        this.userAgent = userAgent;
        this.mediaSet = mediaSet;
    }

    @Override
    public String getMediaSelectorBaseUrl() {
        return mediaSelectorBaseUrl.baseUrl;
    }

    @Override
    public String getSecureMediaSelectorBaseUrl() {
        return secureMediaSelectorBaseUrl.secureBaseUrl;
    }

    @Override
    public String getSecureClientId() {
        // Constant client id, the same for every instance.
        return "smp";
    }

    @Override
    public MediaSelectorRequestParameters getDefaultParameters() {
        // A new parameters object on every call, so no state is shared between callers.
        return new MediaSelectorRequestParameters();
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public MediaSet getMediaSet() {
        // Parsed from the stored name on every call rather than once in the constructor.
        return MediaSet.fromString(mediaSet);
    }
}
