/* Stand-in for the Google Cast SDK (not served by any registry here): only the members the app calls. */
package com.google.android.gms.cast;

/** Caption style; the app only receives it in callbacks it leaves empty. */
public class TextTrackStyle {
}
