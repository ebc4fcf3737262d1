/*
 * Sets, reads and deletes named cookies by domain for web views.
 */
package uk.co.quarator.echo.interfaces;

public interface WebviewCookieManager {
    void setCookie(String domain, String name, String value);
    String getCookie(String domain);
    void deleteCookieWithName(String domain, String name);
}
