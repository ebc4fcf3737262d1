/*
 * Holds the SharedPreferences key names used to store Echo's device identity and user sign-in
 * state.
 */
package uk.co.quarator.echo.identity;

public class SharedPreferenceKeys {

    /**
     * The only public key; the others are readable within this package alone.
     */
    public static final String ECHO_DEVICE_ID = "echoDeviceId";
    static final String ECHO_HARDWARE_ID = "echoHardwareId";
    static final String DEVICE_ID_CREATION_DATE = "echoDeviceIdCreationDate";
    static final String IS_SIGNED_IN = "echoIsSignedIn";
    static final String HASHED_ID = "echoHashedId";
    static final String POSTPONED_USER_STATE_CHANGE_TYPE = "postponedUserStateChangeType";
}
