/*
 * String helpers; isNotNullOrEmpty counts whitespace-only text as empty, so "  " returns false.
 */
package com.pelberix.bbcextrasmp.utils;

public final class TextUtil {

    public static final String EMPTY_STRING = "";

    private TextUtil(){}

    public static boolean isNotNullOrEmpty(String value) {
        return value != null && value.trim().length() > 0;
    }
}
