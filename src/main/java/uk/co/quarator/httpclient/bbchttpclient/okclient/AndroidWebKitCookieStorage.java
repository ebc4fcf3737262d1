/*
 * Stores and reads cookies per URL through WebKit's shared CookieManager, so this storage and the
 * app's WebViews see the same cookies.
 */
package uk.co.quarator.httpclient.bbchttpclient.okclient;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import uk.co.quarator.httpclient.bbchttpclient.CookieStorage;

class AndroidWebKitCookieStorage implements CookieStorage {
    public AndroidWebKitCookieStorage(Context context) {
        // Before Lollipop, CookieSyncManager must be created before CookieManager is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }
    }

    @Override
    public void setCookie(String url, String cookie) {
        CookieManager.getInstance().setCookie(url, cookie);
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
