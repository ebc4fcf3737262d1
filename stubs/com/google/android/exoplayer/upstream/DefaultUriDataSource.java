// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.DefaultUriDataSource (not
// served by any registry): HTTP(S) URIs only.
package com.google.android.exoplayer.upstream;

import android.content.Context;

public final class DefaultUriDataSource extends DefaultHttpDataSource {
    public DefaultUriDataSource(Context context, String userAgent) {
        super(userAgent, null);
    }
}
