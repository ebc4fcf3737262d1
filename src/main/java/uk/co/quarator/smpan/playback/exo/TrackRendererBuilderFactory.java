package uk.co.quarator.smpan.playback.exo;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.smpan.media.model.ResolvedContentUrl;
import uk.co.quarator.smpan.playercontroller.exo.TrackRendererBuilder;

/**
 * The track renderer builders a decoder can use, in the order added; the first that supports a URL
 * builds for it.
 */
public final class TrackRendererBuilderFactory {
    private final List<TrackRendererBuilder> trackRendererBuilders = new ArrayList<TrackRendererBuilder>();

    public void add(TrackRendererBuilder trackRendererBuilder) {
        trackRendererBuilders.add(trackRendererBuilder);
    }

    /**
     * Null when no builder supports the URL.
     */
    public TrackRendererBuilder getRendererBuilderFor(ResolvedContentUrl resolvedContentUrl) {
        for (TrackRendererBuilder trackRendererBuilder : trackRendererBuilders) {
            if (trackRendererBuilder.supportsContentUrl(resolvedContentUrl)) {
                return trackRendererBuilder;
            }
        }
        return null;
    }
}
