/*
 * Base checked exception for media selector failures, with or without a message.
 */
package uk.co.quarator.mediaselector.networking.errors;

public class MediaSelectorError extends Exception {

    public MediaSelectorError(String message) {
        super(message);
    }

    public MediaSelectorError() {
    }

}
