package uk.co.quarator.echo.interfaces;

public interface AsyncHttpClientCallback {
    void onDataReceived(String data);

    /**
     * @param error "timeout", or the HTTP status code as text
     */
    void onError(String error);
}
