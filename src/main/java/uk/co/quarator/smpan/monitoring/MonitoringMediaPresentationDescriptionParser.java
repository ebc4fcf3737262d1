/*
 * Parses a DASH manifest through the ExoPlayer parser while keeping a character copy of everything
 * read. If parsing fails, it throws a ParserException carrying the original message, the header
 * provider's headers and the body read up to the failure. The no-argument constructor supplies a
 * provider that returns no headers.
 */
package uk.co.quarator.smpan.monitoring;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public class MonitoringMediaPresentationDescriptionParser extends MediaPresentationDescriptionParser {

    private MonitoringHeaderProvider monitoringHeaderProvider;

    public MonitoringMediaPresentationDescriptionParser() {
        monitoringHeaderProvider = new MonitoringHeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    public MonitoringMediaPresentationDescriptionParser(MonitoringHeaderProvider monitoringHeaderProvider) {
        this.monitoringHeaderProvider = monitoringHeaderProvider;
    }

    @Override
    public MediaPresentationDescription parse(String contentId, final InputStream inputStream) throws IOException {
        final StringBuilder builder = new StringBuilder();

        try {
            // Copies every byte read by the parser so the body can be reported on failure
            InputStream copyingInputStream = new InputStream() {
                private ByteBuffer byteBuffer = ByteBuffer.allocateDirect(4);

                // Only the single-byte read is overridden, and InputStream's default bulk reads
                // call it repeatedly, so every byte passes through this copy.
                @Override
                public int read() throws IOException {
                    int int_ch = inputStream.read();

                    if (int_ch >= 0) {
                        byte[] ascii = new byte[4];

                        // Each byte is written big-endian into four bytes and decoded as one
                        // UTF-32 code point, so 0x41 becomes 00 00 00 41 and then "A". The buffer
                        // is rewound after reading so the next int view starts at position zero.
                        byteBuffer.asIntBuffer().put(int_ch).rewind();
                        byteBuffer.get(ascii);
                        byteBuffer.rewind();

                        builder.append(new String(ascii, "UTF-32"));
                    }
                    return int_ch;
                }
            };

            return super.parse(contentId, copyingInputStream);
        } catch (IOException e) {
            // ParserException is itself an IOException, so parse failures raised inside the
            // superclass are also caught and rewrapped here.
            String httpHeaders = "headers=" + monitoringHeaderProvider.getHeaders().entrySet().toString();
            String body = "body=" + builder.toString();

            throw new ParserException(e.getMessage() + " " + httpHeaders + " " + body);
        }
    }
}
