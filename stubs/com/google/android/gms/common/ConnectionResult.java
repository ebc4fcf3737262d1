/* Stand-in for the Google Cast SDK (not served by any registry here): only the members the app calls. */
package com.google.android.gms.common;

/** A failed connection's result; the app only receives it in callbacks it leaves empty. */
public class ConnectionResult {
}
