/*
 * Media selector error subtype that can be built with or without a message.
 */
package uk.co.quarator.mediaselector.networking.errors;

public class MediaSelectorNoItemFoundError extends MediaSelectorError {
    public MediaSelectorNoItemFoundError(String message) {
        super(message);
    }

    public MediaSelectorNoItemFoundError() {
    }
}
