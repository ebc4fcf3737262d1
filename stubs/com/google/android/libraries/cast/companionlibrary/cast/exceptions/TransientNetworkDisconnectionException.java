/* Stand-in for the Cast Companion Library (not served by any registry here): only the members the app calls. */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

/** Thrown when the connection to the receiver is briefly lost. */
public class TransientNetworkDisconnectionException extends Exception {
}
