/*
 * Constant error with a fixed id and message; toString yields "mediaresolvererror: The media could
 * not be resolved", built from both methods.
 */
package uk.co.quarator.smpan.media.errors;

public final class MediaResolverError implements SMPError {

    @Override
    public String id() {
        return "mediaresolvererror";
    }

    @Override
    public String message() {
        return "The media could not be resolved";
    }

    @Override
    public String toString() {
        return id() + ": " + message();
    }
}
