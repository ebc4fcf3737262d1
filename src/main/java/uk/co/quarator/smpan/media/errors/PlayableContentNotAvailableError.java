/*
 * Unchanging error whose id and message are literals; toString concatenates them as id, colon,
 * space and message, with no other state involved.
 */
package uk.co.quarator.smpan.media.errors;

public final class PlayableContentNotAvailableError implements SMPError {

    @Override
    public String id() {
        return "playablecontentnotavailable";
    }

    @Override
    public String message() {
        return "No playable content is available";
    }

    @Override
    public String toString() {
        return id() + ": " + message();
    }
}
