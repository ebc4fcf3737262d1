/*
 * Bundles the raw bytes, status code, headers and processed body of one response in final fields.
 * The body cast is unchecked, so a wrong type only fails where responseData is used.
 */
package uk.co.quarator.httpclient;

import java.util.Map;

/**
 * responseData is the body as the request's processor chain turned it out.
 */
public class BBCHttpResponse<RESPONSE_TYPE> {
    public final byte[] rawResponse;
    public final int responseCode;
    public final Map<String, String> headers;
    public final RESPONSE_TYPE responseData;

    @SuppressWarnings("unchecked")
    public BBCHttpResponse(byte[] rawResponse, int responseCode, Map<String, String> headers, Object responseData) {
        this.rawResponse = rawResponse;
        this.responseCode = responseCode;
        this.headers = headers;
        this.responseData = (RESPONSE_TYPE) responseData;
    }
}
