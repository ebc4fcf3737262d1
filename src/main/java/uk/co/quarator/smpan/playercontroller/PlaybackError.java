/*
 * Immutable carrier for a decoder failure's message, which the state machine receives as its
 * decoder error event.
 */
package uk.co.quarator.smpan.playercontroller;

/**
 * A decoder failure during playback.
 */
public final class PlaybackError {
    private final String message;

    public PlaybackError(String message) {
        this.message = message;
    }

    public String message() {
        return message;
    }
}
