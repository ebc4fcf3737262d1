package uk.co.quarator.smpan.playercontroller;

import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

/**
 * The decoder could not start loading a connection; announced with the position to resume at.
 */
public final class InitialLoadError {
    private final String message;
    private final MediaPosition position;

    public InitialLoadError(String message, MediaPosition position) {
        this.message = message;
        this.position = position;
    }

    public String message() {
        return message;
    }

    public MediaPosition getPosition() {
        return position;
    }
}
