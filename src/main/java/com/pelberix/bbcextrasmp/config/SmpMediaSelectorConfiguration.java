/*
 * Supplies the media selector client with settings fixed at construction: plain and secure base
 * URLs, user agent and media set name. The getters unwrap the base URL holders and convert the
 * media set string on each call. The secure client id is a constant, and each getDefaultParameters
 * call builds a fresh, empty parameter object.
 */
package com.pelberix.bbcextrasmp.config;

import uk.co.quarator.mediaselector.MediaSelectorClientConfiguration;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestParameters;
import uk.co.quarator.smpan.MediaSelectorBaseUrl;
import uk.co.quarator.smpan.SecureMediaSelectorBaseUrl;

public class SmpMediaSelectorConfiguration implements MediaSelectorClientConfiguration {
    private MediaSelectorBaseUrl mediaBaseUrl;
    private SecureMediaSelectorBaseUrl secureMediaSelectorBaseUrl;
    private String userAgent;
    private String mediaSet;

    public SmpMediaSelectorConfiguration(MediaSelectorBaseUrl mediaBaseUrl, SecureMediaSelectorBaseUrl secureMediaSelectorBaseUrl, String userAgent, String mediaSet) {
        this.mediaBaseUrl = mediaBaseUrl;
        this.secureMediaSelectorBaseUrl = secureMediaSelectorBaseUrl;
        this.userAgent = userAgent;
        this.mediaSet = mediaSet;
    }

    public String getMediaSelectorBaseUrl() {
        return this.mediaBaseUrl.baseUrl;
    }

    public String getSecureMediaSelectorBaseUrl() {
        return this.secureMediaSelectorBaseUrl.secureBaseUrl;
    }

    public String getSecureClientId() {
        return "smp";
    }

    public MediaSelectorRequestParameters getDefaultParameters() {
        return new MediaSelectorRequestParameters();
    }

    public String getUserAgent() {
        return this.userAgent;
    }

    /**
     * The string converted here is whatever MediaSet.getMediaSet() returned when the factory built
     * this configuration, so a later change of device form is not seen.
     */
    public uk.co.quarator.mediaselector.MediaSet getMediaSet() {
        return uk.co.quarator.mediaselector.MediaSet.fromString(this.mediaSet);
    }
}
