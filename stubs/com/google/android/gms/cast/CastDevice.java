/* Stand-in for the Google Cast SDK (not served by any registry here): only the members the app calls. */
package com.google.android.gms.cast;

/** A receiver device, known by the name its route shows. */
public class CastDevice {
    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }
}
