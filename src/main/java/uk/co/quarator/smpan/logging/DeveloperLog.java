/*
 * Subscribes a Logger to player, media resolution, error and progress events on an EventBus and
 * turns each received event into a log line. The constructor first logs a start-up line, then
 * creates a LogMediaSelected for resolved media and calls one bind method per remaining event
 * type. Each bind method builds a consumer, stores it in a field and registers it for exactly one
 * event class. Messages are anonymous LogMessage objects that read the event only when
 * createLogMessage runs, so a logger that never calls it, such as Logger.NULL, skips the string
 * building.
 */
package uk.co.quarator.smpan.logging;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.media.resolution.AvailableCDNsExhaustedEvent;
import uk.co.quarator.smpan.media.resolution.CDNFailoverHasOccurredEvent;
import uk.co.quarator.smpan.media.resolution.MediaResolverErrorEvent;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.SampleLoadErrorEvent;
import uk.co.quarator.smpan.playercontroller.fsm.StateTransitionEvent;
import uk.co.quarator.smpan.playercontroller.media.MediaEncodingMetadata;

/**
 * Simple development logger.
 */
public final class DeveloperLog {

    private final EventBus eventBus;
    /**
     * Each consumer field keeps a reference to its registered listener for as long as this object
     * lives; nothing in this class unregisters them.
     */
    private EventBus.Consumer<CDNFailoverHasOccurredEvent> cdnFailoverConsumer;
    private EventBus.Consumer<StateTransitionEvent> playerStateMessageConsumer;
    private EventBus.Consumer<InitialLoadError> initialLoadErrorConsumer;
    private EventBus.Consumer<SampleLoadErrorEvent> sampleLoadErrorConsumer;
    private final LogMediaSelected logMediaSelected;
    private EventBus.Consumer<MediaResolverErrorEvent> mediaResolverErrorConsumer;
    private EventBus.Consumer<AvailableCDNsExhaustedEvent> availableCDNsExhaustedEventConsumer;
    private EventBus.Consumer<MediaEncodingMetadata> streamInfoConsumer;
    private EventBus.Consumer<MediaProgressEvent> announceProgress;

    public DeveloperLog(final Logger logger, EventBus eventBus) {
        // The start-up line is logged before any subscription exists.
        logVersion(logger);
        this.eventBus = eventBus;

        // Resolved media is logged through LogMediaSelected, which registers its own
        // MediaResolvedEvent consumer; the CDN failover consumer below logs the same
        // SuccessfulMediaSelectorMessage format for the new connection.
        logMediaSelected = new LogMediaSelected(logger, eventBus);
        bindCdnFailoverMessage(logger);
        bindPlayerStateMessage(logger);
        bindInitialLoadErrorMessage(logger);
        bindSampleLoadErrorMessage(logger);
        bindMediaResolverErrorMessage(logger);
        bindFatalErrorMessage(logger);
        bindStreamInformation(logger);
        bindProgress(logger);
    }

    private void bindProgress(final Logger logger) {
        announceProgress = new EventBus.Consumer<MediaProgressEvent>() {
            public void invoke(final MediaProgressEvent event) {
                logger.log(new Logger.LogMessage() {
                    @Override
                    public String createLogMessage() {
                        // The progress text is built from event.mediaProgress only when the logger
                        // asks for it.
                        return "Current Media Progress: " + event.mediaProgress.toString();
                    }
                });
            }
        };
        eventBus.register(MediaProgressEvent.class, announceProgress);
    }

    private void bindStreamInformation(final Logger logger) {
        streamInfoConsumer = new EventBus.Consumer<MediaEncodingMetadata>() {
            public void invoke(final MediaEncodingMetadata event) {
                logger.log(new Logger.LogMessage() {
                    @Override
                    public String createLogMessage() {
                        // The metadata is logged through its own toString, so
                        // MediaEncodingMetadata sets the format of this line.
                        return event.toString();
                    }
                });
            }
        };
        eventBus.register(MediaEncodingMetadata.class, streamInfoConsumer);
    }

    private void bindFatalErrorMessage(final Logger logger) {
        availableCDNsExhaustedEventConsumer = new EventBus.Consumer<AvailableCDNsExhaustedEvent>() {
            public void invoke(final AvailableCDNsExhaustedEvent event) {
                logger.log(new Logger.LogMessage() {
                    @Override
                    public String createLogMessage() {
                        // String concatenation prints a null smpError as "null", unlike the
                        // resolver error message, which calls toString directly.
                        return "CDN failover failure: " + event.smpError;
                    }
                });
            }
        };
        eventBus.register(AvailableCDNsExhaustedEvent.class, availableCDNsExhaustedEventConsumer);
    }

    private void logVersion(final Logger logger) {
        logger.log(new Logger.LogMessage() {
                @Override
                public String createLogMessage() {
                    // Logged once per DeveloperLog instance, from the constructor.
                    return "SMP-AN started 33.4858";
                }
            }
        );
    }

    private void bindSampleLoadErrorMessage(final Logger logger) {
        sampleLoadErrorConsumer = new EventBus.Consumer<SampleLoadErrorEvent>() {
            public void invoke(final SampleLoadErrorEvent event) {
                logger.log(new Logger.LogMessage() {
                    @Override
                    public String createLogMessage() {
                        // SampleLoadErrorEvent exposes message as a field, while InitialLoadError
                        // exposes message() as a method.
                        return "Sample getRendererBuilderFor error: " + event.message;
                    }
                });
            }
        };
        eventBus.register(SampleLoadErrorEvent.class, sampleLoadErrorConsumer);
    }

    private void bindInitialLoadErrorMessage(final Logger logger) {
        initialLoadErrorConsumer = new EventBus.Consumer<InitialLoadError>() {
            public void invoke(final InitialLoadError event) {
                logger.log(new Logger.LogMessage() {
                    @Override
                    public String createLogMessage() {
                        return "Initial getRendererBuilderFor error: " + event.message();
                    }
                });
            }
        };
        eventBus.register(InitialLoadError.class, initialLoadErrorConsumer);
    }

    private void bindCdnFailoverMessage(final Logger logger) {
        cdnFailoverConsumer = new EventBus.Consumer<CDNFailoverHasOccurredEvent>() {
            public void invoke(final CDNFailoverHasOccurredEvent event) {
                // Two lines per failover, in this order: the fixed failover notice, then the
                // connection now in use.
                logger.log(new CDNFailoverMessage());
                logger.log(new SuccessfulMediaSelectorMessage(event.activeConnection));
            }
        };
        eventBus.register(CDNFailoverHasOccurredEvent.class, cdnFailoverConsumer);
    }

    private void bindPlayerStateMessage(final Logger logger) {
        playerStateMessageConsumer = new EventBus.Consumer<StateTransitionEvent>() {
            public void invoke(final StateTransitionEvent event) {
                logger.log(new Logger.LogMessage() {
                    @Override
                    public String createLogMessage() {
                        // One line per state transition, showing the state's string form.
                        return "PLAYER STATE : " + event.state;
                    }
                });
            }
        };
        eventBus.register(StateTransitionEvent.class, playerStateMessageConsumer);
    }


    private void bindMediaResolverErrorMessage(final Logger logger) {
        mediaResolverErrorConsumer = new EventBus.Consumer<MediaResolverErrorEvent>() {
            public void invoke(final MediaResolverErrorEvent event) {
                logger.log(new Logger.LogMessage() {
                    @Override
                    public String createLogMessage() {
                        // smpError.toString() is called directly, so this line needs a non-null
                        // error.
                        return "MediaResolver Error : " + event.smpError.toString();
                    }
                });
            }
        };
        eventBus.register(MediaResolverErrorEvent.class, mediaResolverErrorConsumer);
    }
}
