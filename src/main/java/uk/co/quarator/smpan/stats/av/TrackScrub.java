/*
 * Reports each seek to the statistics provider as a scrub from the old to the new position, with
 * the shared custom parameters. If the player was last seen in the playing state, it also reports
 * a resume. An inner consumer caches the current state from StateTransitionEvents.
 */
package uk.co.quarator.smpan.stats.av;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.SeekEvent;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.fsm.StateTransitionEvent;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePlaying;
import uk.co.quarator.smpan.stats.StatisticsSender;

public final class TrackScrub implements EventBus.Consumer<SeekEvent> {
    private final AVStatisticsProvider avStatisticsProvider;
    /**
     * Null until the first state transition; the instanceof check then fails, so no resume is
     * sent.
     */
    private State currentState;
    private final EventBus.Consumer<StateTransitionEvent> stateTransitionEventConsumer;

    public TrackScrub(AVStatisticsProvider avStatisticsProvider, EventBus eventBus) {
        this.avStatisticsProvider = avStatisticsProvider;
        eventBus.register(SeekEvent.class, this);
        this.stateTransitionEventConsumer = new EventBus.Consumer<StateTransitionEvent>() {
            @Override
            public void invoke(StateTransitionEvent stateTransitionEvent) {
                currentState = stateTransitionEvent.state;
            }
        };
        eventBus.register(StateTransitionEvent.class, stateTransitionEventConsumer);
    }

    @Override
    final public void invoke(SeekEvent seekEvent) {
        avStatisticsProvider.trackScrub(seekEvent.fromTime, seekEvent.toTime, StatisticsSender.CUSTOM_PARAMS);

        tooHardToDetectWhenSeekingHasFinishedSoSendResumeState();
    }

    /**
     * A seek made while paused, while buffering or before any transition sends only the scrub.
     */
    private void tooHardToDetectWhenSeekingHasFinishedSoSendResumeState() {
        if (currentState instanceof StatePlaying) {
            avStatisticsProvider.trackResumed(currentState.getMediaProgress());
        }
    }
}
