/*
 * Immutable holder of a media selector base URL; the no-argument constructor supplies a fixed
 * default address.
 */
package uk.co.quarator.smpan;

public final class MediaSelectorBaseUrl {

    public final String baseUrl;
    private static final String defaultUrl = "http://open.live.quarator.co.uk/mediaselector/5/select";
    public MediaSelectorBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
    public MediaSelectorBaseUrl() {
        this(defaultUrl);
    }
}
