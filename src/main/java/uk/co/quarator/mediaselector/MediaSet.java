package uk.co.quarator.mediaselector;

/**
 * A media set name as it goes into the selector URL, e.g. "mobile-phone-main".
 */
public final class MediaSet {
    private final String name;

    private MediaSet(String name) {
        this.name = name;
    }

    public static MediaSet fromString(String name) {
        return new MediaSet(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
