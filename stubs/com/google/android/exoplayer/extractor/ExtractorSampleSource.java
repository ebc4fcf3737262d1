// Stand-in for ExoPlayer r1's com.google.android.exoplayer.extractor.ExtractorSampleSource (not
// served by any registry): fetches the progressive file when prepared and reads its duration from
// the MP4 movie header (mvhd); a file without one is an unrecognized format. Nothing is decoded.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class ExtractorSampleSource implements SampleSource {
    private final Uri uri;
    private final DataSource dataSource;
    private volatile long durationUs = -1;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
        this.uri = uri;
        this.dataSource = dataSource;
    }

    @Override
    public void prepare() throws IOException {
        ByteBuffer file = ByteBuffer.wrap(dataSource.load(uri.toString()));
        for (int i = 4; i + 24 <= file.limit(); i++) {
            if (file.get(i) == 'm' && file.get(i + 1) == 'v' && file.get(i + 2) == 'h' && file.get(i + 3) == 'd') {
                int version = file.get(i + 4);
                long timescale = version == 1 ? file.getInt(i + 24) & 0xffffffffL : file.getInt(i + 16) & 0xffffffffL;
                long duration = version == 1 ? file.getLong(i + 28) : file.getInt(i + 20) & 0xffffffffL;
                if (timescale == 0) {
                    break;
                }
                durationUs = duration * 1000000L / timescale;
                return;
            }
        }
        throw new ParserException("None of the available extractors could read the stream: " + uri);
    }

    @Override
    public long getDurationUs() {
        return durationUs;
    }

    @Override
    public void render(long positionUs) {
    }
}
