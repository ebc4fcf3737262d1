/* Stand-in for the Google Cast SDK (not served by any registry here): only the members the app calls. */
package com.google.android.gms.cast;

/** Result codes of receiver requests; the app tests success as 0. */
public class CastStatusCodes {
    public static final int SUCCESS = 0;
}
