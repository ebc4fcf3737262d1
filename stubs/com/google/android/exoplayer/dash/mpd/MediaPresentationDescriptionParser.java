// Stand-in for ExoPlayer r1's com.google.android.exoplayer.dash.mpd.MediaPresentationDescriptionParser
// (not served by any registry): reads an MPD's type (static or dynamic), duration, time-shift
// depth, UTCTiming and the first-level periods, adaptation sets and representations.
package com.google.android.exoplayer.dash.mpd;

import android.util.Xml;

import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.UriLoadable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Segment information such as BaseURL, SegmentBase and SegmentTemplate, and each Period's start,
 * is not read by this stub, though the library's parser builds all of these into the manifest.
 */
public class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {
    /**
     * Only days, hours, minutes and seconds are accepted here, so "P1Y" or "P2M" fails with a
     * ParserException, while the library's xs:duration parsing also takes years and months;
     * "PT1H2M3.5S" gives 3600 + 120 + 3.5 = 3723.5 s, so 3723500 ms.
     */
    private static final Pattern DURATION =
            Pattern.compile("^P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:([\\d.]+)S)?)?$");

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        try {
            XmlPullParser xml = Xml.newPullParser();
            xml.setInput(inputStream, null);
            boolean dynamic = false;
            long duration = -1;
            long depth = -1;
            UtcTimingElement utcTiming = null;
            boolean sawMpd = false;
            List<Period> periods = new ArrayList<Period>();
            List<AdaptationSet> sets = null;
            List<Format> representations = null;
            int setType = AdaptationSet.TYPE_UNKNOWN;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event == XmlPullParser.START_TAG) {
                    String name = xml.getName();
                    if (name.equals("MPD")) {
                        sawMpd = true;
                        dynamic = "dynamic".equals(xml.getAttributeValue(null, "type"));
                        duration = parseDuration(xml.getAttributeValue(null, "mediaPresentationDuration"));
                        depth = parseDuration(xml.getAttributeValue(null, "timeShiftBufferDepth"));
                    } else if (name.equals("UTCTiming")) {
                        utcTiming = new UtcTimingElement(xml.getAttributeValue(null, "schemeIdUri"), xml.getAttributeValue(null, "value"));
                    } else if (name.equals("Period")) {
                        sets = new ArrayList<AdaptationSet>();
                    } else if (name.equals("AdaptationSet")) {
                        representations = new ArrayList<Format>();
                        setType = typeOf(xml.getAttributeValue(null, "contentType"), xml.getAttributeValue(null, "mimeType"));
                    } else if (name.equals("Representation") && representations != null) {
                        if (setType == AdaptationSet.TYPE_UNKNOWN) {
                            setType = typeOf(null, xml.getAttributeValue(null, "mimeType"));
                        }
                        representations.add(new Format(xml.getAttributeValue(null, "id"),
                                intAttribute(xml, "width"), intAttribute(xml, "height"), intAttribute(xml, "bandwidth")));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (xml.getName().equals("AdaptationSet") && sets != null) {
                        sets.add(new AdaptationSet(setType, representations));
                        representations = null;
                    } else if (xml.getName().equals("Period")) {
                        periods.add(new Period(sets));
                        sets = null;
                    }
                }
            }
            if (!sawMpd || periods.isEmpty()) {
                throw new ParserException("Not a DASH manifest: " + connectionUrl);
            }
            return new MediaPresentationDescription(dynamic, duration, depth, utcTiming, periods);
        } catch (XmlPullParserException e) {
            throw new ParserException(e.getMessage());
        }
    }

    private static int typeOf(String contentType, String mimeType) {
        String type = contentType != null ? contentType : mimeType != null ? mimeType.split("/")[0] : "";
        if (type.equals("video")) return AdaptationSet.TYPE_VIDEO;
        if (type.equals("audio")) return AdaptationSet.TYPE_AUDIO;
        if (type.equals("text") || type.equals("application")) return AdaptationSet.TYPE_TEXT;
        return AdaptationSet.TYPE_UNKNOWN;
    }

    private static int intAttribute(XmlPullParser xml, String name) throws ParserException {
        String value = xml.getAttributeValue(null, name);
        try {
            return value != null ? Integer.parseInt(value) : -1;
        } catch (NumberFormatException e) {
            throw new ParserException("Bad " + name + ": " + value);
        }
    }

    /** ISO 8601 duration in milliseconds, -1 when absent. */
    private static long parseDuration(String value) throws ParserException {
        if (value == null) {
            return -1;
        }
        Matcher matcher = DURATION.matcher(value);
        if (!matcher.matches()) {
            throw new ParserException("Bad duration: " + value);
        }
        double seconds = group(matcher, 1) * 86400 + group(matcher, 2) * 3600 + group(matcher, 3) * 60 + group(matcher, 4);
        return Math.round(seconds * 1000);
    }

    private static double group(Matcher matcher, int group) {
        return matcher.group(group) != null ? Double.parseDouble(matcher.group(group)) : 0;
    }
}
