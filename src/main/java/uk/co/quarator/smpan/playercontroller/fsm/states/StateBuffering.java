/*
 * Handles player-controller events while playback is buffering, passing each one to a state action
 * or announcing it on the event bus. A ready decoder moves on through the buffering-to-play
 * action, while errors, end, pause, stop, seek and new loads each go to their own action. Play and
 * repeated buffering events are ignored. Progress is read live from the controller's decoder, and
 * failover turns on autoplay before switching to the retrying state.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.PlaybackErrorHasOccurred;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionBufferingToPlay;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionEnded;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionError;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionLoadingAnotherPieceOfContent;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionPause;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionSeek;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionStop;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public final class StateBuffering extends State implements EventBus.ProducerFor<StateBuffering> {

    private PlayerController playerController;
    private final EventBus eventBus;

    public StateBuffering(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    /**
     * The event bus calls this with a consumer of this type, and the consumer receives this state
     * instance.
     */
    @Override
    public final void invoke(EventBus.Consumer<StateBuffering> consumer) {
        consumer.invoke(this);
    }

    @Override
    public final void registerProducer() {
        // Registration is keyed by this class, and deregisterProducer removes the entry by the
        // same key.
        eventBus.registerProducer(StateBuffering.class, this);
    }

    @Override
    public void becomeActive() {

    }

    @Override
    public final void deregisterProducer() {
        eventBus.unregisterProducer(StateBuffering.class);
    }

    @Override
    public final MediaProgress getMediaProgress() {
        // Reads from the controller's current decoder on every call, so pause and error
        // announcements carry the position at that moment.
        return playerController.decoder().getMediaProgress();
    }

    @Override
    public void resignActive() {

    }

    @Override
    public void decoderReadyEvent() {
        // The decoder reporting ready ends buffering, and the action decides which state comes
        // next.
        new StateActionBufferingToPlay(playerController, eventBus).invoke();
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
    }

    @Override
    public void pauseEvent() {
        // The position is read now, before the action runs, and given to the pause action.
        new StateActionPause(playerController, eventBus, getMediaProgress().getPosition()).invoke();
    }

    @Override
    public void bufferingEvent() {

    }

    @Override
    public void stopEvent() {
        new StateActionStop(playerController, eventBus).invoke();
    }

    @Override
    public void seekToEvent(MediaPosition mediaPosition) {
        new StateActionSeek(eventBus, playerController).invoke(mediaPosition);
    }

    @Override
    public void loadingEvent(MediaPosition mediaPosition) {
        new StateActionLoadingAnotherPieceOfContent(playerController, eventBus, mediaPosition).invoke();
    }

    @Override
    public void initialLoadError(String errorMessage) {
        // Announces the error with the current position and leaves the state unchanged.
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }

    @Override
    public void decoderError(PlaybackError playbackError) {
        // Decoder playback errors are only reported on the bus; unlike errorEvent, no error action
        // runs here.
        eventBus.announce(new PlaybackErrorHasOccurred(playbackError.message(), getMediaProgress().getPosition()));
    }

    @Override
    public void failover(MediaPosition mediaPosition) {

        // Autoplay is set before the transition, so it is already on when the retrying state is
        // entered at the given position.
        playerController.autoplay = true;
        playerController.FSM.transitionTo(new StateRetrying(playerController, eventBus, mediaPosition));
    }

}
