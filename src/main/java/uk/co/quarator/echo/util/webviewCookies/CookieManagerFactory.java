/*
 * Adapts Android's process-wide CookieManager to WebviewCookieManager; each call turns the domain
 * into an https URL and passes a cookie string scoped to that domain and path /.
 */
package uk.co.quarator.echo.util.webviewCookies;

import android.content.Context;
import android.webkit.CookieManager;

import uk.co.quarator.echo.interfaces.WebviewCookieManager;

/**
 * Builds the cookie manager Echo uses to share its device id with web views.
 */
public class CookieManagerFactory {

    public static WebviewCookieManager build(Context context) {
        final CookieManager cookieManager = CookieManager.getInstance();
        return new WebviewCookieManager() {
            @Override
            public void setCookie(String domain, String name, String value) {
                cookieManager.setCookie(url(domain), name + "=" + value + "; Domain=" + domain + "; Path=/");
            }

            @Override
            public String getCookie(String domain) {
                return cookieManager.getCookie(url(domain));
            }

            @Override
            public void deleteCookieWithName(String domain, String name) {
                // Writes an empty value with Max-Age=0, so the cookie expires at once.
                cookieManager.setCookie(url(domain), name + "=; Domain=" + domain + "; Path=/; Max-Age=0");
            }
        };
    }

    private static String url(String domain) {
        // Drops one leading dot, since a URL host cannot start with one.
        return "https://" + (domain.startsWith(".") ? domain.substring(1) : domain);
    }
}
