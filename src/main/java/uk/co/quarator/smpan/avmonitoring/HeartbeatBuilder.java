/*
 * Caches the latest loaded content, resolved connection and progress from three bus consumers, and
 * builds heartbeat objects from that snapshot on demand. A LoadInvokedEvent starts a fresh
 * snapshot by clearing progress, supplier and format, so values from the previous item never reach
 * the next item's heartbeats. Later MediaResolvedEvent and MediaProgressEvent fill those fields
 * back in. The make methods read whatever is cached when they are called, so their output depends
 * on which events have arrived.
 */
package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.media.model.ResolvedContentSupplier;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolvedEvent;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

/**
 * Follows the bus for what a heartbeat reports: the content loaded (vpid, AV type, media type),
 * the connection resolved for it (supplier, transfer format) and the last progress. Until those
 * are known a heartbeat carries an empty supplier, "-" as format and zero progress.
 */
class HeartbeatBuilder {
    private MediaContentIdentifier vpid;
    private MediaMetadata.MediaAvType avType;
    private MediaMetadata.MediaType mediaType;
    private MediaProgress mediaProgress;
    private ResolvedContentSupplier contentSupplier;
    private ResolvedTransferFormat transferFormat;

    /**
     * Sets the new content and clears connection and progress. Heartbeats built between a load and
     * its resolution therefore use the defaults.
     */
    private final EventBus.Consumer<LoadInvokedEvent> loadInvokedConsumer = new EventBus.Consumer<LoadInvokedEvent>() {
        @Override
        public void invoke(LoadInvokedEvent event) {
            vpid = event.getMediaContentIdentifier();
            avType = event.getMediaAvType();
            mediaType = event.getMediaType();
            mediaProgress = null;
            contentSupplier = null;
            transferFormat = null;
        }
    };

    private final EventBus.Consumer<MediaResolvedEvent> mediaResolvedConsumer = new EventBus.Consumer<MediaResolvedEvent>() {
        @Override
        public void invoke(MediaResolvedEvent event) {
            ResolvedContentConnection connection = event.activeConnection;
            // A resolution with no active connection resets supplier and format to null. The make
            // methods then replace them with "" and "-".
            contentSupplier = connection == null ? null : connection.contentSupplier;
            transferFormat = connection == null ? null : connection.transferFormat;
        }
    };

    private final EventBus.Consumer<MediaProgressEvent> mediaProgressConsumer = new EventBus.Consumer<MediaProgressEvent>() {
        @Override
        public void invoke(MediaProgressEvent event) {
            mediaProgress = event.mediaProgress;
        }
    };

    /**
     * The consumers are kept in fields because the bus holds consumers weakly. Only events
     * published after construction are seen.
     */
    HeartbeatBuilder(EventBus eventBus) {
        eventBus.register(LoadInvokedEvent.class, loadInvokedConsumer);
        eventBus.register(MediaResolvedEvent.class, mediaResolvedConsumer);
        eventBus.register(MediaProgressEvent.class, mediaProgressConsumer);
    }

    MediaContentIdentifier vpid() {
        return vpid;
    }

    MediaMetadata.MediaAvType avType() {
        return avType;
    }

    MediaMetadata.MediaType mediaType() {
        return mediaType;
    }

    private MediaProgress progress() {
        // For example, an initial heartbeat built before any progress event reports
        // MediaProgress.zero().
        return mediaProgress != null ? mediaProgress : MediaProgress.zero();
    }

    private ResolvedContentSupplier supplier() {
        // Builds a new default on each call instead of storing it, so a null field still means
        // "unknown" for the error heartbeat.
        return contentSupplier != null ? contentSupplier : new ResolvedContentSupplier("");
    }

    private ResolvedTransferFormat format() {
        return transferFormat != null ? transferFormat : new ResolvedTransferFormat("-");
    }

    HeartBeat makeInitialHeartbeat() {
        return new InitialHeartbeat(vpid, avType, mediaType, progress(), supplier(), format());
    }

    HeartBeat makeRecurringHeartbeat() {
        return new RecurringHeartbeat(vpid, avType, mediaType, progress(), supplier(), format());
    }

    HeartBeat makeEndedHeartbeat() {
        return new EndedHeartbeat(vpid, avType, mediaType, progress(), supplier(), format());
    }

    /**
     * The error report reads no progress; supplier and format stay null when unknown, which the
     * error report writes as "-".
     */
    HeartBeat makeErroredHeartbeat() {
        return new ErrorHeartbeat(vpid, avType, mediaType, mediaProgress, contentSupplier, transferFormat);
    }

    /**
     * These subclasses, like RecurringHeartbeat below, only give each heartbeat kind its own type
     * and pass every value straight to HeartBeat.
     */
    private static final class InitialHeartbeat extends HeartBeat {
        InitialHeartbeat(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType,
                         MediaProgress mediaProgress, ResolvedContentSupplier supplier, ResolvedTransferFormat format) {
            super(vpid, avType, mediaType, mediaProgress, supplier, format);
        }
    }

    private static final class RecurringHeartbeat extends HeartBeat {
        RecurringHeartbeat(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType,
                           MediaProgress mediaProgress, ResolvedContentSupplier supplier, ResolvedTransferFormat format) {
            super(vpid, avType, mediaType, mediaProgress, supplier, format);
        }
    }
}
