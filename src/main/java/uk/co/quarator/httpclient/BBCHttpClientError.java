/*
 * Immutable failure description: a numeric code, a message and, for failures after a response
 * arrived, that response, otherwise null.
 */
package uk.co.quarator.httpclient;

public class BBCHttpClientError {
    public final int code;
    public final String message;
    public final BBCHttpResponse<?> response;

    public BBCHttpClientError(int code, String message) {
        this(code, message, null);
    }

    public BBCHttpClientError(int code, String message, BBCHttpResponse<?> response) {
        this.code = code;
        this.message = message;
        this.response = response;
    }
}
