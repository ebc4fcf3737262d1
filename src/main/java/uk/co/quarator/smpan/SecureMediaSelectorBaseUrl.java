/*
 * Holds one immutable base URL string, given by the caller or, from the no-argument constructor,
 * taken from the built-in default.
 */
package uk.co.quarator.smpan;

public final class SecureMediaSelectorBaseUrl {

    public final String secureBaseUrl;
    private static final String defaultUrl = "https://media-gate.example/saml/mediaselector/5/select";

    public SecureMediaSelectorBaseUrl(String secureBaseUrl) {
        this.secureBaseUrl = secureBaseUrl;
    }

    public SecureMediaSelectorBaseUrl() {
        this(defaultUrl);
    }
}
