/*
 * Assembles one media selector request from a client configuration and a per-request
 * configuration, giving a URL string, a header map and fixed timeouts. The constructor fills
 * shared parameter and header maps in a set order, so later sources overwrite earlier ones for the
 * same key: built-in defaults, then client defaults, then the client media set, then request
 * values. The SAML step runs last because it rewrites the Authorization header already copied from
 * the request. getURLString then flattens the parameters through MediaSelectorUrlBuilder onto
 * either the secure or the plain base URL.
 */
package uk.co.quarator.mediaselector.request;

import java.util.LinkedHashMap;
import java.util.Map;

import uk.co.quarator.mediaselector.MediaSelectorClientConfiguration;

public class MediaSelectorRequest {
    public static final String MEDIASET_PARAM_KEY = "mediaset";
    public static final String USER_AGENT_PARAM_KEY = "User-Agent";
    /**
     * Its text must match the header key the request side stores its token under, or hasSamlToken
     * never finds it.
     */
    private final String mSamlTokenHeaderKey = "Authorization";
    private String mMediaSelectorBaseUrl;
    private String mMediaSelectorSecureBaseUrl;
    /**
     * Insertion-ordered so headers keep their order; request headers merged later can overwrite
     * the User-Agent taken from the client config.
     */
    private LinkedHashMap<String, String> mHeaders;
    private MediaSelectorRequestParameters mParameters;
    private int mRequestConnectionTimeoutMilliseconds;
    private int mRequestReadTimeoutMilliseconds;

    public MediaSelectorRequest(MediaSelectorClientConfiguration mediaSelectorClientConfiguration, MediaSelectorRequestConfiguration mediaSelectorRequestConfiguration) {
        mHeaders = new LinkedHashMap<>();
        mParameters = new MediaSelectorRequestParameters();
        // Timeouts are fixed here and have no setter: 5000 ms to connect, 30000 ms to read.
        mRequestConnectionTimeoutMilliseconds = 5000;
        mRequestReadTimeoutMilliseconds  = 30000;
        // Changing this order changes precedence; e.g. a request 'format' value replaces the
        // default 'json' only because bindRequestConfig runs after addDefaultParameters.
        addDefaultParameters();
        bindClientConfig(mediaSelectorClientConfiguration);
        bindMediaSet(mediaSelectorClientConfiguration, mediaSelectorRequestConfiguration);
        bindRequestConfig(mediaSelectorRequestConfiguration);
        bindSamlToken(mediaSelectorClientConfiguration, mediaSelectorRequestConfiguration);
    }

    private void addDefaultParameters() {
        mParameters.put("version", "2.0");
        mParameters.put("format", "json");
    }

    public String getURLString() {
        // Any non-null Authorization header selects the secure base URL, whether or not
        // bindSamlToken prefixed it; e.g. parameters version=2.0 and format=json give the chosen
        // base plus '/version/2.0/format/json'.
        return hasSamlToken(mHeaders, mSamlTokenHeaderKey)
                ? MediaSelectorUrlBuilder.urlForWithRequestAndConfig(mMediaSelectorSecureBaseUrl, mParameters)
                : MediaSelectorUrlBuilder.urlForWithRequestAndConfig(mMediaSelectorBaseUrl, mParameters);
    }

    /**
     * Returns the live map, so changes by the caller alter this request's headers.
     */
    public LinkedHashMap<String, String> getHeaders() {
        return mHeaders;
    }

    private void bindSamlToken(MediaSelectorClientConfiguration clientConfig, MediaSelectorRequestConfiguration requestConfig) {
        // Needs both a token header in the request config and a client with a non-empty secure id
        // and secure base URL; otherwise the header stays as copied.
        if (hasSamlToken(requestConfig.getHeaders(), mSamlTokenHeaderKey) && isClientSecure(clientConfig)) {
            // Prepends the secure client id to the value copied in bindRequestConfig, e.g. client
            // id 'abc' and header value 'T' give 'abcT'.
            mHeaders.put(mSamlTokenHeaderKey, clientConfig.getSecureClientId() + mHeaders.get(mSamlTokenHeaderKey));
        }
    }

    private void bindRequestConfig(MediaSelectorRequestConfiguration mediaSelectorRequestConfiguration) {
        // Request parameters replace whole keys, so a request value wins over the same key from
        // client defaults or built-in defaults.
        mParameters.putAll(mediaSelectorRequestConfiguration.getParameters());
        mHeaders.putAll(mediaSelectorRequestConfiguration.getHeaders());
    }

    private void bindClientConfig(MediaSelectorClientConfiguration mediaSelectorClientConfiguration) {
        mMediaSelectorBaseUrl = mediaSelectorClientConfiguration.getMediaSelectorBaseUrl();
        mMediaSelectorSecureBaseUrl = mediaSelectorClientConfiguration.getSecureMediaSelectorBaseUrl();
        mParameters.putAll(mediaSelectorClientConfiguration.getDefaultParameters());
        // Set before request headers are merged, so a request User-Agent header replaces it.
        mHeaders.put(USER_AGENT_PARAM_KEY, mediaSelectorClientConfiguration.getUserAgent());
    }

    /**
     * Also skips when the client media set is null or its string form is empty, so no empty
     * mediaset segment reaches the URL.
     */
    private void bindMediaSet(MediaSelectorClientConfiguration mediaSelectorClientConfiguration, MediaSelectorRequestConfiguration mediaSelectorRequestConfiguration) {
        // Just use the media set from client config if it's not already been provided in the request.
        if (!mediaSelectorRequestConfiguration.getParameters().containsKey(MEDIASET_PARAM_KEY)
                && mediaSelectorClientConfiguration.getMediaSet() != null
                && !mediaSelectorClientConfiguration.getMediaSet().toString().equals("")) {
            mParameters.put(MEDIASET_PARAM_KEY, mediaSelectorClientConfiguration.getMediaSet().toString());
        }
    }

    private boolean hasSamlToken(Map<String, String> headers, String samlTokenHeaderKey) {
        // Presence test only: any non-null value under the key counts.
        return headers.get(samlTokenHeaderKey) != null;
    }

    private boolean isClientSecure(MediaSelectorClientConfiguration clientConfig) {
        // Short-circuit order checks each value for null before calling length() on it.
        return (clientConfig.getSecureClientId() != null && clientConfig.getSecureClientId().length() > 0)
                && (clientConfig.getSecureMediaSelectorBaseUrl() != null && clientConfig.getSecureMediaSelectorBaseUrl().length() > 0);
    }

    public int getRequestConnectionTimeout() {
        return mRequestConnectionTimeoutMilliseconds;
    }

    public int getRequestReadTimeout() {
        return mRequestReadTimeoutMilliseconds;
    }
}
