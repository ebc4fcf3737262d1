// Stand-in for ExoPlayer r1's com.google.android.exoplayer.upstream.UriDataSource (not served by any
// registry).
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
}
