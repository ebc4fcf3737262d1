/*
 * Checked exception signalling that no playable item matched the filter.
 */
package uk.co.quarator.mediaselector;

public class NoMediaException extends Exception {
}
