/*
 * Holds no state, so an instance conveys meaning only through its type.
 */
package uk.co.quarator.smpan.domainEvents;

public final class PlayIntent {
}
