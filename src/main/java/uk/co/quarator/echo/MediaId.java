package uk.co.quarator.echo;

/**
 * One identifier of a piece of media; valid when it holds non-blank text.
 */
public class MediaId {
    private final String value;

    public MediaId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public boolean isValueValid() {
        return value != null && value.trim().length() > 0;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
