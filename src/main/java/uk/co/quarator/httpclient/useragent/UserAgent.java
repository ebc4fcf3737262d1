/*
 * Builds a User-Agent string from parts kept in insertion order; product and comment return this,
 * so calls chain, and toString joins the parts with single spaces.
 */
package uk.co.quarator.httpclient.useragent;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * A User-Agent header value: products ("name/version") and comments ("(text)") in the order they
 * were added, e.g. "App/1.0 HTTPClient/4.0.0 (Android 15; Google Pixel)".
 */
public class UserAgent {
    /**
     * Computed once when the class loads, from the OS release, maker and model, for use with
     * comment.
     */
    public static final String BUILD_INFO = "Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL;

    private final List<String> parts = new ArrayList<>();

    public UserAgent(String product, String version) {
        product(product, version);
    }

    /**
     * Copies the list of parts, so adding to the copy leaves the source unchanged.
     */
    public UserAgent(UserAgent userAgent) {
        parts.addAll(userAgent.parts);
    }

    public UserAgent product(String product, String version) {
        parts.add(product + "/" + version);
        return this;
    }

    public UserAgent comment(String comment) {
        parts.add("(" + comment + ")");
        return this;
    }

    @Override
    public String toString() {
        return String.join(" ", parts);
    }

    @Override
    public boolean equals(Object o) {
        // Two agents are equal only when they hold the same parts in the same order.
        return o instanceof UserAgent && parts.equals(((UserAgent) o).parts);
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }
}
