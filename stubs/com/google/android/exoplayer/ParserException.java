// Stand-in for ExoPlayer r1's com.google.android.exoplayer.ParserException (not served by any
// registry): a manifest or media that could not be parsed.
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
