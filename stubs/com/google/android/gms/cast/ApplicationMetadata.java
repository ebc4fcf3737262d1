/* Stand-in for the Google Cast SDK (not served by any registry here): only the members the app calls. */
package com.google.android.gms.cast;

/** The receiver application a session runs. */
public class ApplicationMetadata {
    private final String applicationId;

    public ApplicationMetadata(String applicationId) {
        this.applicationId = applicationId;
    }
}
