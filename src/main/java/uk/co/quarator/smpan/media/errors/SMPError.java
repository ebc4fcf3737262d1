package uk.co.quarator.smpan.media.errors;

/**
 * An error reported to the player's error listeners: a short id (sent to AV monitoring) and a
 * message for people.
 */
public interface SMPError {

    String id();

    String message();
}
