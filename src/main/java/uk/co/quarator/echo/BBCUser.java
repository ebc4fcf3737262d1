package uk.co.quarator.echo;

import uk.co.quarator.echo.enumerations.UserStateChangeType;

/**
 * The viewer as Echo knows them: signed in or not, their hashed id, and whether they allow
 * personalisation (null when not known).
 */
public class BBCUser {
    private final boolean signedIn;
    private final String hashedId;
    private final Boolean personalisationEnabled;

    public BBCUser(boolean signedIn, String hashedId, Boolean personalisationEnabled) {
        this.signedIn = signedIn;
        this.hashedId = hashedId;
        this.personalisationEnabled = personalisationEnabled;
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public String getHashedId() {
        return hashedId;
    }

    public boolean hasHashedId() {
        return hashedId != null && !hashedId.isEmpty();
    }

    /**
     * How the user changed from this one to the given one.
     */
    public UserStateChangeType getUserStateChangeType(BBCUser newUser) {
        if (newUser == null) {
            newUser = new BBCUser(false, null, null);
        }
        if (!signedIn && newUser.signedIn) {
            return UserStateChangeType.SIGN_IN;
        }
        if (signedIn && !newUser.signedIn) {
            return UserStateChangeType.SIGN_OUT;
        }
        if (signedIn && personalisationEnabled != null && newUser.personalisationEnabled != null
                && !personalisationEnabled.equals(newUser.personalisationEnabled)) {
            return newUser.personalisationEnabled ? UserStateChangeType.ENABLE_PERSONALISATION : UserStateChangeType.DISABLE_PERSONALISATION;
        }
        return UserStateChangeType.NONE;
    }
}
