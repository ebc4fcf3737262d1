// Stand-in for ExoPlayer r1's com.google.android.exoplayer.text.TextTrackRenderer (not served by any
// registry): reads the TTML sample's <p begin end> cues and, as playback advances, hands the cues
// showing at the position to the text renderer on the given looper whenever they change.
package com.google.android.exoplayer.text;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.SingleSampleSource;
import com.google.android.exoplayer.TrackRenderer;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TextTrackRenderer extends TrackRenderer {
    private final SingleSampleSource source;
    private final TextRenderer textRenderer;
    private final Handler handler;
    private final List<long[]> times = new ArrayList<long[]>();
    private final List<String> texts = new ArrayList<String>();
    private List<Integer> showing = Collections.emptyList();

    public TextTrackRenderer(SingleSampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        super(source);
        this.source = source;
        this.textRenderer = textRenderer;
        this.handler = new Handler(textRendererLooper);
    }

    @Override
    protected void prepare() throws IOException {
        super.prepare();
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(new ByteArrayInputStream(source.sample()), "UTF-8");
            long[] time = null;
            StringBuilder text = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                // A cue timed with dur instead of end fails here, as clock gets null and throws
                // ParserException; the library's TTML parser also accepts dur and times inherited
                // from enclosing elements.
                if (event == XmlPullParser.START_TAG && xml.getName().equals("p")) {
                    time = new long[]{clock(xml.getAttributeValue(null, "begin")), clock(xml.getAttributeValue(null, "end"))};
                    text = new StringBuilder();
                } else if (event == XmlPullParser.START_TAG && xml.getName().equals("br") && text != null) {
                    text.append('\n');
                } else if (event == XmlPullParser.TEXT && text != null) {
                    text.append(xml.getText().trim());
                } else if (event == XmlPullParser.END_TAG && xml.getName().equals("p") && text != null) {
                    times.add(time);
                    texts.add(text.toString());
                    text = null;
                }
            }
        } catch (XmlPullParserException e) {
            throw new ParserException(e.getMessage());
        }
    }

    @Override
    protected void render(long positionUs) {
        long positionMs = positionUs / 1000;
        List<Integer> now = new ArrayList<Integer>();
        for (int i = 0; i < times.size(); i++) {
            if (times.get(i)[0] <= positionMs && positionMs < times.get(i)[1]) {
                now.add(i);
            }
        }
        if (!now.equals(showing)) {
            showing = now;
            final List<Cue> cues = new ArrayList<Cue>();
            for (int i : now) {
                cues.add(new Cue(texts.get(i)));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    textRenderer.onCues(cues);
                }
            });
        }
    }

    /** "hh:mm:ss(.fff)" or "12.5s" in milliseconds. */
    private static long clock(String value) throws ParserException {
        try {
            // The library's TTML parser also accepts h, m, ms, f and t offsets and frames in clock
            // times; here "10ms" fails and a fourth part such as "00:00:01:12" is dropped.
            if (value.endsWith("s")) {
                return Math.round(Double.parseDouble(value.substring(0, value.length() - 1)) * 1000);
            }
            String[] parts = value.split(":");
            return Math.round((Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Double.parseDouble(parts[2])) * 1000);
        } catch (RuntimeException e) {
            throw new ParserException("Bad TTML time: " + value);
        }
    }
}
