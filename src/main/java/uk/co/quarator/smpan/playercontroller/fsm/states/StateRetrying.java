/*
 * Models the player while a decoder is being recreated after a failover, at the position where
 * playback is to resume. It mirrors StatePreparing: construction creates a decoder, and readiness,
 * errors and end of media go to the same StateActions. Pause moves to StateRetryingPaused,
 * carrying the position, and stop runs StateActionStop. A repeated failover replaces this state
 * with a new one at the new position. Play, buffering, seek and loading events are ignored.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.PlaybackErrorHasOccurred;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionCompletedPreparing;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionEnded;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionError;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionStop;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.playercontroller.media.MediaStartTime;

public final class StateRetrying extends State implements EventBus.ProducerFor<StateRetrying> {
    private PlayerController playerController;
    private final EventBus eventBus;
    private final MediaPosition mediaPosition;

    public StateRetrying(PlayerController playerController, EventBus eventBus, MediaPosition mediaPosition){
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.mediaPosition = mediaPosition;
        // Each failover builds a new instance, so each one requests another decoder from the
        // controller.
        this.playerController.createDecoder();
    }
    public final void invoke(EventBus.Consumer<StateRetrying> consumer) {
        consumer.invoke(this);
    }
    public final void registerProducer() {
        eventBus.registerProducer(StateRetrying.class, this);
    }
    @Override
    public void becomeActive() { }
    public final void deregisterProducer() {
        eventBus.unregisterProducer(StateRetrying.class);
    }
    public final MediaProgress getMediaProgress() {
        // Start and end are zero, given in seconds rather than milliseconds, and only the resume
        // position is real.
        return new MediaProgress(MediaStartTime.fromSeconds(0), mediaPosition,
                MediaEndTime.fromSeconds(0), false);
    }
    @Override
    public void resignActive() { }
    @Override
    public void decoderReadyEvent() {
        new StateActionCompletedPreparing(playerController, eventBus, mediaPosition).invoke();
    }
    @Override
    public void errorEvent(SMPError smpError) {
        new StateActionError(playerController, eventBus, smpError).invoke();
    }
    @Override
    public void decoderEndedEvent() {
        new StateActionEnded(playerController, eventBus).invoke();
    }
    @Override
    public void playEvent() { }
    @Override
    public void pauseEvent() {
        // The same resume position is passed on so that play in the paused state can retry from
        // it; the paused state's constructor cancels the load.
        getFSM().transitionTo(new StateRetryingPaused(playerController, eventBus, mediaPosition));
    }
    @Override
    public void bufferingEvent() { }
    @Override
    public void stopEvent() {
        // Stop runs StateActionStop rather than the StopLoading action used while preparing.
        new StateActionStop(playerController, eventBus).invoke();
    }
    @Override
    public void seekToEvent(MediaPosition position) { }
    @Override
    public void loadingEvent(MediaPosition mediaPosition) { }
    @Override
    public void initialLoadError(String errorMessage) {
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }
    @Override
    public void decoderError(PlaybackError playbackError) {
        eventBus.announce(new PlaybackErrorHasOccurred(playbackError.message(), getMediaProgress().getPosition()));
    }
    @Override
    public void failover(MediaPosition position){
        // A failover during a retry restarts the retry at the newer position, with a fresh
        // decoder.
        getFSM().transitionTo(new StateRetrying(playerController, eventBus, position));
    }
    public FSM getFSM() {
        return playerController.FSM;
    }
}
