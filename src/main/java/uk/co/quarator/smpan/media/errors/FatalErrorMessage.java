/*
 * Fixed error with a constant id and message; toString joins them with a colon and space, giving
 * "fatalerror: Playback failed on every available connection".
 */
package uk.co.quarator.smpan.media.errors;

public final class FatalErrorMessage implements SMPError {

    @Override
    public String id() {
        return "fatalerror";
    }

    @Override
    public String message() {
        return "Playback failed on every available connection";
    }

    @Override
    public String toString() {
        return id() + ": " + message();
    }
}
