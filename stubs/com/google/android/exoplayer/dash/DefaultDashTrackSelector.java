// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.DefaultDashTrackSelector (not served
// by any registry): selects the video or the audio adaptation set.
package com.google.android.exoplayer.dash;

import android.content.Context;

import com.google.android.exoplayer.dash.mpd.AdaptationSet;

public final class DefaultDashTrackSelector implements DashTrackSelector {
    private final int type;

    private DefaultDashTrackSelector(int type) {
        this.type = type;
    }

    public static DefaultDashTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations, boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_VIDEO);
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector(AdaptationSet.TYPE_AUDIO);
    }

    @Override
    public int adaptationSetType() {
        return type;
    }
}
