/*
 * Static registry of the supported transport formats, in priority order: dash, then plain. It
 * registers one track renderer builder per format and maps a resolved connection to the URL type
 * for its format. It also tests whether a format string is playable and lists the formats by
 * priority. The list is filled once in the static initializer, and no shown method adds to or
 * removes from it.
 */
package uk.co.quarator.smpan.media.resolution;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.playback.exo.TrackRendererBuilderFactory;

public final class PlayableContentManager {
    // Ordered by priority
    private static final List<PlayableContent> PLAYABLE_CONTENTS = new ArrayList<PlayableContent>();

    static {
        // Order matters: getPrioritizedTransferFormats returns {"dash", "plain"}, and lookups take
        // the first match.
        PLAYABLE_CONTENTS.add(new DashPlayableContent());
        PLAYABLE_CONTENTS.add(new ProgressivePlayableContent());
    }

    private PlayableContentManager() {
    }

    public static void createTrackRendererBuilders(TrackRendererBuilderFactory trackRendererBuilderFactory, Context context, UserAgent userAgent) {
        // Adds one builder per entry, in priority order, so the factory receives exactly two.
        for (PlayableContent playableContent : PLAYABLE_CONTENTS) {
            trackRendererBuilderFactory.add(playableContent.createTrackRendererBuilder(context, userAgent));
        }
    }

    /**
     * Returns null when no entry's format equals the connection's, so a connection reporting "hls"
     * yields null. equals is called on the connection's format, so that format must not be null.
     */
    static ResolvedContentUrl createResolvedContentUrl(BBCMediaItemConnection bbcMediaItemConnection, String subtitlesUrl) {
        ResolvedContentUrl resolvedContentUrl = null;
        for (PlayableContent playableContent : PLAYABLE_CONTENTS) {
            if (bbcMediaItemConnection.getTransportFormat().equals(playableContent.getTransportFormat())) {
                return playableContent.createContentUrlForTransportFormat(bbcMediaItemConnection, subtitlesUrl);
            }
        }
        return resolvedContentUrl;
    }

    public static boolean isPlayableTransportFormat(String transportFormat) {
        for (PlayableContent playableContent : PLAYABLE_CONTENTS) {
            // Compares in the opposite direction from createResolvedContentUrl, so a null argument
            // returns false instead of throwing.
            if (playableContent.getTransportFormat().equals(transportFormat)) {
                return true;
            }
        }
        return false;
    }

    public static String[] getPrioritizedTransferFormats() {
        // The array is sized from the list and filled in list order, giving {"dash", "plain"}
        // here.
        String[] transferFormats = new String[PLAYABLE_CONTENTS.size()];
        for(int i = 0; i < PLAYABLE_CONTENTS.size(); i++) {
            transferFormats[i] = PLAYABLE_CONTENTS.get(i).getTransportFormat();
        }
        return transferFormats;
    }
}
