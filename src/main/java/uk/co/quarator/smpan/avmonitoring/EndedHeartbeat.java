/*
 * Heartbeat subtype for the end of playback; it carries the same six fields as every HeartBeat and
 * differs only in its type.
 */
package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentSupplier;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

final class EndedHeartbeat extends HeartBeat {

    EndedHeartbeat(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType,
                   MediaProgress mediaProgress, ResolvedContentSupplier resolvedContentSupplier,
                   ResolvedTransferFormat resolvedTransferFormat) {
        super(vpid, avType, mediaType, mediaProgress, resolvedContentSupplier, resolvedTransferFormat);
    }

    @Override
    public boolean equals(Object obj) {
        // The extra type check means an EndedHeartbeat never equals an instance of another
        // HeartBeat subclass, even with matching fields.
        return (obj instanceof EndedHeartbeat && super.equals(obj));
    }

}
