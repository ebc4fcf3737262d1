/*
 * Connects monitoring of a playback session to the event bus and the monitoring client. On each
 * load it sets the content identifier, resets the URL and supplier parameters to "unresolved",
 * starts the time-to-play clock and clears the stored playback position. Resolution events then
 * fill in those parameters and count resolutions. Resolver, CDN, initial-load and sample-load
 * errors are reported with the last known playback position appended. It also builds the
 * end-of-media, buffering-duration and bitrate monitors on the same client and bus.
 */
package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.ResolvedContentConnection;
import uk.co.quarator.smpan.media.resolution.AvailableCDNsExhaustedEvent;
import uk.co.quarator.smpan.media.resolution.LoadInvokedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolvedEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolverErrorEvent;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent;
import uk.co.quarator.smpan.playercontroller.SampleLoadErrorEvent;
import uk.co.quarator.smpan.playercontroller.media.TimeStamp;

public final class MonitoringSpike {

    /**
     * Parameter keys on the monitoring client. The three mediaResolved keys are reset to
     * UNRESOLVED on each load and overwritten on each resolution event.
     */
    public static final String SUPPLIER = "mediaResolved.supplier";
    public static final String CONTENT_URL = "mediaResolved.contentUrl";
    public static final String SUBTITLE_URL = "mediaResolved.subtitleUrl";
    public static final String CONTENT_ID = "mediaContentIdentifier";
    /**
     * The %s after PlaybackTime takes the millisecond position, so 1500 gives
     * "PlaybackTime=1500ms".
     */
    public static final String PLAYBACK_TIME_FORMAT = "PlaybackTime=%sms";
    public static final String MESSAGE_AND_PLAYBACK_TIME_FORMAT = "%s PlaybackTime=%sms";

    private EventBus.Consumer<MediaProgressEvent> mediaProgressEventConsumer;
    private EventBus.Consumer<PlaybackCommencedEvent> playbackCommencedEventConsumer;
    private EventBus.Consumer<InitialLoadError> initialLoadErrorEventConsumer;
    private EventBus.Consumer<MediaResolvedEvent> mediaResolvedEventConsumer;
    private EventBus.Consumer<MediaResolverErrorEvent> mediaResolverErrorConsumer;
    private EventBus.Consumer<AvailableCDNsExhaustedEvent> availableCDNsExhaustedEventConsumer;
    private EventBus.Consumer<LoadInvokedEvent> playInvokedEventConsumer;
    private EventBus.Consumer<SampleLoadErrorEvent> sampleLoadErrorEventConsumer;
    public static final String UNRESOLVED = "unresolved";
    /**
     * Clock time of the most recent load, used as the start of the time-to-play timer.
     */
    TimeStamp timeToPlay;
    /**
     * Last reported playback position in milliseconds. -1 means no position has arrived since the
     * last load, and error messages then carry no position.
     */
    long mediaProgress = -1;

    private final MonitorPlaybackGoesBeyondEndOfMedia monitorPlaybackGoesBeyondEndOfMedia;
    private final MonitorDurationOfBuffering monitorDurationOfBuffering;
    private final MonitorBitrate monitorBitrate;

    public MonitoringSpike(final MonitoringClient monitoringClient, final Clock clock, final EventBus eventBus) {
        // monitorLoadInvoked runs before monitorTimeToPlay assigns playbackCommencedEventConsumer.
        // This works because the load consumer reads that field only when a load event arrives.
        monitorLoadInvoked(monitoringClient, clock, eventBus);

        monitorTimeToPlay(clock, monitoringClient, eventBus);

        monitorMediaSelectorErrors(monitoringClient, eventBus);
        monitorMediaSelections(monitoringClient, eventBus);

        monitorCDNFailoverFailures(monitoringClient, eventBus);
        monitorErrors(monitoringClient, eventBus);

        monitorMediaProgress(eventBus);


        // The helper monitors register their own consumers on the same bus, and these fields only
        // keep references to them.
        monitorPlaybackGoesBeyondEndOfMedia = new MonitorPlaybackGoesBeyondEndOfMedia(monitoringClient, eventBus);
        monitorDurationOfBuffering = new MonitorDurationOfBuffering(clock, monitoringClient, eventBus);
        monitorBitrate = new MonitorBitrate(monitoringClient, eventBus);
    }

    private void monitorLoadInvoked(final MonitoringClient monitoringClient, final Clock clock, final EventBus eventBus) {
        playInvokedEventConsumer = new EventBus.Consumer<LoadInvokedEvent>() {
            @Override
            public void invoke(LoadInvokedEvent current) {
                MediaContentIdentifier mediaContentIdentifier = current.getMediaContentIdentifier();

                monitoringClient.setParameter(CONTENT_ID, mediaContentIdentifier.toString());
                monitoringClient.setParameter(CONTENT_URL, UNRESOLVED);
                monitoringClient.setParameter(SUBTITLE_URL, UNRESOLVED);
                monitoringClient.setParameter(SUPPLIER, UNRESOLVED);

                // Resetting the start time and the position here keeps each load's timer and error
                // messages apart from the previous session.
                timeToPlay = clock.time();
                mediaProgress = -1;
                // Registered again on every load; the consumer removes itself on first firing, so
                // only the first commencement after a load is timed.
                eventBus.register(PlaybackCommencedEvent.class, playbackCommencedEventConsumer);
            }
        };
        eventBus.register(LoadInvokedEvent.class, playInvokedEventConsumer);
    }

    private void monitorCDNFailoverFailures(final MonitoringClient monitoringClient, EventBus eventBus) {
        availableCDNsExhaustedEventConsumer = new EventBus.Consumer<AvailableCDNsExhaustedEvent>() {
            @Override
            public void invoke(AvailableCDNsExhaustedEvent current) {
                monitoringClient.error("availableCDNsExceeded", 1, getMessage(current.smpError));
            }
        };
        eventBus.register(AvailableCDNsExhaustedEvent.class, availableCDNsExhaustedEventConsumer);
    }

    private void monitorErrors(final MonitoringClient monitoringClient, EventBus eventBus) {
        // Initial-load and sample-load errors are each reported with count 1 under their own name,
        // with the playback position appended to the message.
        initialLoadErrorEventConsumer = new EventBus.Consumer<InitialLoadError>() {
            @Override
            public void invoke(InitialLoadError current) {
                monitoringClient.error("initialLoad", 1, getMessageFormattedWithPlaybackTime(current.message()));
            }
        };
        eventBus.register(InitialLoadError.class, initialLoadErrorEventConsumer);

        sampleLoadErrorEventConsumer = new EventBus.Consumer<SampleLoadErrorEvent>() {
            @Override
            public void invoke(SampleLoadErrorEvent current) {
                monitoringClient.error("sampleLoad", 1, getMessageFormattedWithPlaybackTime(current.message));
            }
        };
        eventBus.register(SampleLoadErrorEvent.class, sampleLoadErrorEventConsumer);
    }

    private void monitorMediaSelections(final MonitoringClient monitoringClient, EventBus eventBus) {
        mediaResolvedEventConsumer = new EventBus.Consumer<MediaResolvedEvent>() {
            @Override
            public void invoke(MediaResolvedEvent mediaResolvedEvent) {
                ResolvedContentConnection resolvedConnection = mediaResolvedEvent.activeConnection;
                updateResolvedConnectionParameters(resolvedConnection, monitoringClient);
                // A null active connection is counted under "Unresolved"; otherwise the count goes
                // under the resolved content identifier.
                String counter = resolvedConnection == null ? "Unresolved" : resolvedConnection.mediaContentIdentifier.toString();
                monitoringClient.counter("mediaResolved", 1, counter);
            }
        };
        eventBus.register(MediaResolvedEvent.class, mediaResolvedEventConsumer);
    }

    /**
     * Each of the three parameters starts as UNRESOLVED and is replaced only by a non-null,
     * non-empty value, and all three keys are set every time. For example, a connection with a
     * content URL but an empty subtitle URL sets the subtitle key to "unresolved".
     */
    private void updateResolvedConnectionParameters(ResolvedContentConnection resolvedConnection, MonitoringClient smpMonitor) {
        String contentUrl = UNRESOLVED;
        String subTitleUrl = UNRESOLVED;
        String supplier = UNRESOLVED;

        if (null != resolvedConnection) {
            if (null != resolvedConnection.resolvedContentUrl) {

                String value = resolvedConnection.resolvedContentUrl.contentUrl();
                if (value != null && !value.isEmpty()) {
                    contentUrl = value;
                }

                value = resolvedConnection.resolvedContentUrl.subTitleUrl();
                if (value != null && !value.isEmpty()) {
                    subTitleUrl = value;
                }
            }

            if (null != resolvedConnection.contentSupplier && !resolvedConnection.contentSupplier.toString().isEmpty()) {
                supplier = resolvedConnection.contentSupplier.toString();
            }
        }

        smpMonitor.setParameter(CONTENT_URL, contentUrl);
        smpMonitor.setParameter(SUBTITLE_URL, subTitleUrl);
        smpMonitor.setParameter(SUPPLIER, supplier);
    }

    private void monitorMediaSelectorErrors(final MonitoringClient monitoringClient, EventBus eventBus) {
        mediaResolverErrorConsumer = new EventBus.Consumer<MediaResolverErrorEvent>() {
            @Override
            public void invoke(MediaResolverErrorEvent current) {
                // Resolver errors use the same "mediaResolved" name as the success counter, but
                // are reported through error rather than counter.
                monitoringClient.error("mediaResolved", 1, getMessage(current.smpError));
            }
        };
        eventBus.register(MediaResolverErrorEvent.class, mediaResolverErrorConsumer);
    }

    private void monitorTimeToPlay(final Clock clock, final MonitoringClient monitoringClient, final EventBus eventBus) {
        // Registered on each load, see monitorLoadInvoked
        playbackCommencedEventConsumer = new EventBus.Consumer<PlaybackCommencedEvent>() {
            @Override
            public void invoke(PlaybackCommencedEvent current) {
                // Removing itself first stops later commencement events in the same session from
                // reporting another timer.
                eventBus.unregister(PlaybackCommencedEvent.class, this);

                TimeStamp duration = clock.time().subtracting(timeToPlay);
                monitoringClient.timer("timeToPlay", duration);
            }
        };
    }

    private void monitorMediaProgress(EventBus eventBus) {
        mediaProgressEventConsumer = new EventBus.Consumer<MediaProgressEvent>() {
            @Override
            public void invoke(MediaProgressEvent current) {
                // Used only for error messages, and the next load clears it back to -1.
                mediaProgress = current.mediaProgress.getPositionInMilliseconds();
            }
        };
        eventBus.register(MediaProgressEvent.class, mediaProgressEventConsumer);
    }

    /**
     * A null error gives an empty message, so the result is then either the playback time alone or
     * an empty string.
     */
    private String getMessage(SMPError smpError) {
        String message = smpError != null ? smpError.message() : "";
        return getMessageFormattedWithPlaybackTime(message);
    }

    /**
     * With position 1500, "timeout" becomes "timeout PlaybackTime=1500ms" and an empty message
     * becomes "PlaybackTime=1500ms". With -1 the message is returned unchanged.
     */
    private String getMessageFormattedWithPlaybackTime(String message) {
        if (mediaProgress != -1) {
            if (message.isEmpty()) {
                message = String.format(PLAYBACK_TIME_FORMAT, mediaProgress);
            } else {
                message = String.format(MESSAGE_AND_PLAYBACK_TIME_FORMAT, message, mediaProgress);
            }
        }
        return message;
    }
}
