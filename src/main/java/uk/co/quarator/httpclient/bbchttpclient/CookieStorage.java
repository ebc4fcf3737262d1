/*
 * Stores and returns cookie strings keyed by URL for the client.
 */
package uk.co.quarator.httpclient.bbchttpclient;

public interface CookieStorage {
    void setCookie(String url, String cookie);

    String getCookie(String url);
}
