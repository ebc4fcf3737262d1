/*
 * Media selector error subtype that always carries a message.
 */
package uk.co.quarator.mediaselector.networking.errors;

public class MediaSelectorMalformedError extends MediaSelectorError {

    public MediaSelectorMalformedError(String message) {
        super(message);
    }

}
