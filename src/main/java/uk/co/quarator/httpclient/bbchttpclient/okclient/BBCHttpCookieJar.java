package uk.co.quarator.httpclient.bbchttpclient.okclient;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import uk.co.quarator.httpclient.bbchttpclient.CookieStorage;

class BBCHttpCookieJar implements CookieJar {

    private CookieStorage cookieStorage;

    BBCHttpCookieJar(CookieStorage cookieStorage) {
        this.cookieStorage = cookieStorage;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Each cookie is stored separately under the full request URL. Merging with existing
        // cookies is left to the storage.
        for (Cookie cookie : cookies) {
            cookieStorage.setCookie(url.toString(), cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        // Null or empty means no cookies, and an empty list is returned.
        String cookieString = cookieStorage.getCookie(url.toString());
        List<Cookie> cookies = new ArrayList<>();
        if (cookieString != null && !cookieString.isEmpty()) {
            // The stored string holds name=value pairs joined by semicolons, so each piece is
            // parsed as one cookie against the request URL. A piece that does not parse is skipped.
            String[] allCookies = cookieString.split(";");
            for (String cookie : allCookies) {
                Cookie parsedCookie = Cookie.parse(url, cookie);
                if (parsedCookie != null) {
                    cookies.add(parsedCookie);
                }
            }
        }
        return cookies;
    }
}
