/*
 * Models the player while a decoder is being prepared for a new piece of media, at the position
 * passed in. Construction creates a decoder through the player controller, and activation
 * announces BegunLoading. Readiness, errors, end of media, play, pause and stop are each handed to
 * a one-shot StateAction built from the shared controller and event bus. A new loading event or a
 * failover replaces this state through the controller's FSM. Before the decoder is ready, progress
 * is reported from the stored position.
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
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionEnableAutoPlay;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionEnded;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionError;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionStopLoading;
import uk.co.quarator.smpan.playercontroller.media.MediaEndTime;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.playercontroller.media.MediaStartTime;
import uk.co.quarator.smpan.stats.av.BegunLoading;

public final class StatePreparing extends State implements EventBus.ProducerFor<StatePreparing> {
    private PlayerController playerController;
    private final EventBus eventBus;
    private final MediaPosition mediaPosition;

    public StatePreparing(PlayerController playerController, EventBus eventBus, MediaPosition mediaPosition){
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.mediaPosition = mediaPosition;
        // Creating the decoder here means every construction asks for a decoder, including the
        // fresh instance made by loadingEvent while already preparing.
        this.playerController.createDecoder();
    }
    public final void invoke(EventBus.Consumer<StatePreparing> consumer) {
        consumer.invoke(this);
    }
    public final void registerProducer() {
        eventBus.registerProducer(StatePreparing.class, this);
    }
    @Override
    public void becomeActive() { eventBus.announce(new BegunLoading()); }
    public final void deregisterProducer() {
        eventBus.unregisterProducer(StatePreparing.class);
    }
    /**
     * Start and end are both zero milliseconds and the flag is false, because nothing about the
     * media is known yet; only the position comes from the constructor.
     */
    public final MediaProgress getMediaProgress() {
        return new MediaProgress(MediaStartTime.fromMilliseconds(0L), mediaPosition,
                MediaEndTime.fromMilliseconds(0L), false);
    }
    @Override
    public void resignActive() { }
    @Override
    public void decoderReadyEvent() {
        // The stored position is passed on so the action that completes preparation can use the
        // position requested at load time.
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
    public void playEvent() {
        new StateActionEnableAutoPlay(playerController, eventBus).invoke();
    }
    @Override
    public void pauseEvent() {
        // Pause and stop go to the same action while preparing, since there is no playback yet to
        // pause.
        new StateActionStopLoading(playerController, eventBus).invoke();
    }
    @Override
    public void bufferingEvent() { }
    @Override
    public void stopEvent() {
        new StateActionStopLoading(playerController, eventBus).invoke();
    }
    @Override
    public void seekToEvent(MediaPosition position) { }
    @Override
    public void loadingEvent(MediaPosition mediaPosition) {
        // Rather than updating the position in place, a new instance replaces this one, and its
        // constructor calls createDecoder again.
        getFSM().transitionTo(new StatePreparing(playerController, eventBus, mediaPosition));
    }
    @Override
    public void initialLoadError(String errorMessage) {
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }
    @Override
    public void decoderError(PlaybackError playbackError) {
        // The error is reported at the stored load position, taken through getMediaProgress,
        // rather than at any position the decoder may hold.
        eventBus.announce(new PlaybackErrorHasOccurred(playbackError.message(), getMediaProgress().getPosition()));
    }
    @Override
    public void failover(MediaPosition position){
        // Failover moves to StateRetrying at the position supplied by the caller, not at the
        // position this state was loading.
        getFSM().transitionTo(new StateRetrying(playerController, eventBus, position));
    }
    public FSM getFSM() {
        return playerController.FSM;
    }
}
