package uk.co.quarator.mediaselector;

/**
 * A programme version id as it goes into the selector URL.
 */
public final class Vpid {
    private final String id;

    private Vpid(String id) {
        this.id = id;
    }

    public static Vpid fromString(String id) {
        return new Vpid(id);
    }

    @Override
    public String toString() {
        return id;
    }
}
