/*
 * Binds the "plain" transport format to a progressive track renderer builder, and to a progressive
 * resolved URL that carries the connection's address plus the subtitles URL. It is registered
 * second in PlayableContentManager, so it ranks below dash.
 */
package uk.co.quarator.smpan.media.resolution;

import android.content.Context;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;
import uk.co.quarator.smpan.media.model.ProgressiveResolvedContentUrl;
import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.playback.exo.ProgressiveTrackRendererBuilder;
import uk.co.quarator.smpan.playercontroller.exo.TrackRendererBuilder;

public class ProgressivePlayableContent implements PlayableContent {
    @Override
    public String getTransportFormat() {
        // Must equal the format string that connections report, exactly, since matching uses
        // String.equals.
        return "plain";
    }

    @Override
    public TrackRendererBuilder createTrackRendererBuilder(Context context, UserAgent useragent) {
        return new ProgressiveTrackRendererBuilder(context, useragent);
    }

    @Override
    public ResolvedContentUrl createContentUrlForTransportFormat(BBCMediaItemConnection connection, String subtitlesUrl) {
        return new ProgressiveResolvedContentUrl(connection.getUrl(), subtitlesUrl);
    }
}
