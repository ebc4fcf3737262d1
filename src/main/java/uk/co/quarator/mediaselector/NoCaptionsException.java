/*
 * Checked exception signalling that a response holds no captions item.
 */
package uk.co.quarator.mediaselector;

public class NoCaptionsException extends Exception {
}
