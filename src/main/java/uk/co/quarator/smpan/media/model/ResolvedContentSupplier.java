/*
 * Value object wrapping a supplier name. Equality and hashing both use toString, which maps a null
 * value to an empty string, so a supplier built from null equals UNKNOWN.
 */
package uk.co.quarator.smpan.media.model;

/**
 * The CDN supplier of a resolved connection.
 */
public final class ResolvedContentSupplier {

    public static final ResolvedContentSupplier UNKNOWN = new ResolvedContentSupplier("");

    private final String value;

    public ResolvedContentSupplier(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value != null ? value : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResolvedContentSupplier && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
