/*
 * Heartbeat subtype for errors; it adds no fields and keeps HeartBeat's equals, which compares
 * fields and accepts any HeartBeat subclass.
 */
package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentSupplier;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

final class ErrorHeartbeat extends HeartBeat {

    /**
     * Package-private, so only code in this package creates it.
     */
    ErrorHeartbeat(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType,
                   MediaProgress mediaProgress, ResolvedContentSupplier resolvedContentSupplier,
                   ResolvedTransferFormat resolvedTransferFormat) {
        super(vpid, avType, mediaType, mediaProgress, resolvedContentSupplier, resolvedTransferFormat);
    }

}
