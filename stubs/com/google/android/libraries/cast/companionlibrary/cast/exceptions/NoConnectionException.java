/* Stand-in for the Cast Companion Library (not served by any registry here): only the members the app calls. */
package com.google.android.libraries.cast.companionlibrary.cast.exceptions;

/** Thrown when a receiver request is made with no receiver connected. */
public class NoConnectionException extends Exception {
}
