package uk.co.quarator.echo.enumerations;

public enum UserStateChangeType {
    NONE("none"),
    SIGN_IN("sign_in"),
    SIGN_OUT("sign_out"),
    ENABLE_PERSONALISATION("enable_personalisation"),
    DISABLE_PERSONALISATION("disable_personalisation");

    private final String stringValue;

    UserStateChangeType(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Converts the given string to enum of the relevant type
     *
     * @param text String version of the enum
     * @return Enum version of the same text string
     */
    public static UserStateChangeType fromString(String text) {
        // Matching ignores case, so "SIGN_IN" and "sign_in" both give SIGN_IN. Null throws
        // NullPointerException; any text matching no value throws IllegalArgumentException.
        if (text != null) {

            for (UserStateChangeType userStateChangeType : UserStateChangeType.values()) {

                if (userStateChangeType.stringValue.equalsIgnoreCase(text)) {

                    return userStateChangeType;
                }
            }
        } else {

            throw new NullPointerException("Cannot map null to Enum type.");
        }

        throw new IllegalArgumentException("Provided string does not map to enum type.");
    }

    @Override
    public String toString() {
        // Returns the lowercase value, which fromString reads back. UserPromiseHelper persists
        // change types in this form.
        return this.stringValue;
    }
}
