/*
 * Binds the "dash" transport format to its playback pieces: a DASH track renderer builder given a
 * fresh main-looper provider, and a resolved URL that pairs the connection's address with a
 * subtitles URL. PlayableContentManager matches connections against the string from
 * getTransportFormat, so that string decides when this class is used.
 */
package uk.co.quarator.smpan.media.resolution;

import android.content.Context;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;
import uk.co.quarator.smpan.media.model.DashResolvedContentUrl;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.playback.exo.DashTrackRendererBuilder;
import uk.co.quarator.smpan.playback.exo.MainLooperProvider;
import uk.co.quarator.smpan.playercontroller.exo.TrackRendererBuilder;

public class DashPlayableContent implements PlayableContent {
    public DashPlayableContent() {
    }

    @Override
    public String getTransportFormat() {
        // Compared with String.equals against each connection's format, so spelling and case must
        // match exactly. This entry is registered first, so dash ranks highest.
        return "dash";
    }

    @Override
    public TrackRendererBuilder createTrackRendererBuilder(Context context, UserAgent useragent) {
        return new DashTrackRendererBuilder(context, useragent, new MainLooperProvider());
    }

    @Override
    public ResolvedContentUrl createContentUrlForTransportFormat(BBCMediaItemConnection connection, String subtitlesUrl) {
        return new DashResolvedContentUrl(connection.getUrl(), subtitlesUrl);
    }
}
