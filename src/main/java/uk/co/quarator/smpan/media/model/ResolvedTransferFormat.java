/*
 * Value object for a transfer format name. It is compared and hashed through toString, which
 * returns an empty string for null, so equal names mean equal formats whatever the instance.
 */
package uk.co.quarator.smpan.media.model;

/**
 * The transfer format of a resolved connection ("dash", "plain", ...).
 */
public final class ResolvedTransferFormat {

    private final String value;

    public ResolvedTransferFormat(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value != null ? value : "";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResolvedTransferFormat && toString().equals(o.toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }
}
