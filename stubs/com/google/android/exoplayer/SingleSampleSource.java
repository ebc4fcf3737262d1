// Stand-in for ExoPlayer r1's com.google.android.exoplayer.SingleSampleSource (not served by any
// registry): fetches the whole resource as one sample when prepared.
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;

public final class SingleSampleSource implements SampleSource {
    private final Uri uri;
    private final DataSource dataSource;
    private volatile byte[] sample;

    public SingleSampleSource(Uri uri, DataSource dataSource, MediaFormat format) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public void prepare() throws IOException {
        sample = dataSource.load(uri.toString());
    }

    @Override
    public long getDurationUs() {
        return -1;
    }

    @Override
    public void render(long positionUs) {
    }

    /** The fetched sample, null before prepare. */
    public byte[] sample() {
        return sample;
    }
}
