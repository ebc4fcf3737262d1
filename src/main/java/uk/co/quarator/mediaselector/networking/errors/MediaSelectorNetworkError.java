/*
 * Media selector error that carries an HTTP status code instead of a message; getHttpCode returns
 * it unchanged.
 */
package uk.co.quarator.mediaselector.networking.errors;

public class MediaSelectorNetworkError extends MediaSelectorError {

    private int mHttpCode;

    public MediaSelectorNetworkError(int httpCode) {
        mHttpCode = httpCode;
    }

    public int getHttpCode() {
        return mHttpCode;
    }
}
