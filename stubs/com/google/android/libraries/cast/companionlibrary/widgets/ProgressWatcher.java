/* Stand-in for the Cast Companion Library (not served by any registry here): only the members the app calls. */
package com.google.android.libraries.cast.companionlibrary.widgets;

/** Told the receiver's playback position and the media's duration, in milliseconds. */
public interface ProgressWatcher {
    void setProgress(int currentPosition, int duration);
}
