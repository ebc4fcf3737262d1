/* Stand-in for the Google Cast SDK (not served by any registry here): only the members the app calls. */
package com.google.android.gms.cast;

/** Receiver player states and the reasons it went idle. */
public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
}
