/*
 * Collects per-request media selector settings, starting from a required vpid, into a parameter
 * set and an insertion-ordered header map. Each with method overwrites any earlier value for its
 * key and returns the builder for chaining. build wraps the same two collections in an anonymous
 * configuration without copying them, so configurations from one builder share state and see later
 * builder changes.
 */
package uk.co.quarator.mediaselector.request;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import uk.co.quarator.mediaselector.MediaSet;
import uk.co.quarator.mediaselector.Vpid;

public class MediaSelectorRequestConfigurationBuilder {
    private static final String MEDIASET_PARAM_KEY = "mediaset";
    private static final String CEILING_PARAM_KEY = "ceiling";
    private static final String VPID_PARAM_KEY = "vpid";
    private static final String PROTOCOL_PARAM_KEY = "proto";
    private static final String SAML_TOKEN_HEADER_VALUE = " x=";
    private static final String TRANSFERFORMAT_PARAM_KEY = "transferformat";

    /**
     * Its text equals the key MediaSelectorRequest looks for when choosing the secure URL.
     */
    public static final String SAML_TOKEN_HEADER_KEY = "Authorization";

    private final MediaSelectorRequestParameters mParameters = new MediaSelectorRequestParameters();
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    /**
     * The vpid is the only parameter set without a with call, so every built configuration carries
     * it; a null vpid throws NullPointerException here.
     */
    public MediaSelectorRequestConfigurationBuilder (Vpid vpid) {
        mParameters.put(VPID_PARAM_KEY, vpid.toString());
    }

    public MediaSelectorRequestConfigurationBuilder withMediaSet(MediaSet mediaSet) {
        mParameters.put(MEDIASET_PARAM_KEY, mediaSet.toString());
        return this;
    }

    public MediaSelectorRequestConfigurationBuilder withProtocol(String protocol) {
        mParameters.put(PROTOCOL_PARAM_KEY, protocol);
        return this;
    }

    public MediaSelectorRequestConfigurationBuilder withTransferFormats(List<String> transferFormats) {
        // Stored as one multi-valued key, so each format later becomes its own
        // '/transferformat/value' URL segment; a null list becomes empty and adds no segment.
        mParameters.putAll(TRANSFERFORMAT_PARAM_KEY, transferFormats);
        return this;
    }

    public MediaSelectorRequestConfigurationBuilder withSamlToken(String mediaToken) {
        // Stores the fixed prefix followed by the token; MediaSelectorRequest may later prepend a
        // secure client id to it.
        mHeaders.put(SAML_TOKEN_HEADER_KEY, SAML_TOKEN_HEADER_VALUE + mediaToken);
        return this;
    }

    public MediaSelectorRequestConfigurationBuilder withCeiling(String ceiling) {
        mParameters.put(CEILING_PARAM_KEY, ceiling);
        return this;
    }

    public MediaSelectorRequestConfiguration build() {
        return new MediaSelectorRequestConfiguration() {
            @Override
            public Map<String, String> getHeaders() {
                return mHeaders;
            }
            @Override
            public MediaSelectorRequestParameters getParameters() {
                return mParameters;
            }
        };
    }

}
