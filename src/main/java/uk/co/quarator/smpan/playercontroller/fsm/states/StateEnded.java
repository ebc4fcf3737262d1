/*
 * Holds the player after playback has ended: on entry it stops the decoder it was given, and it
 * ignores most events afterwards. Only stop, a new load and an initial load error are acted on.
 * Stop runs the stop action, and loading switches straight to a preparing state for the new
 * position. The load error is announced on the event bus with the position from the inherited
 * progress getter.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionStop;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public final class StateEnded extends State implements EventBus.ProducerFor<StateEnded> {

    private final PlayerController playerController;
    private final EventBus eventBus;
    /**
     * This is the decoder supplied at construction, and becomeActive stops this instance rather
     * than looking one up through the controller.
     */
    private Decoder decoder;

    public StateEnded(PlayerController playerController, Decoder decoder, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.decoder = decoder;
    }

    public FSM getFSM() {
        // This is the controller's shared state machine, and the loading transition goes through
        // it.
        return playerController.FSM;
    }

    @Override
    public final void becomeActive() {
        // Stopping happens on entry, so the decoder is already stopped before any later event
        // reaches this state.
        decoder.stop();
    }

    @Override
    public final void deregisterProducer() {
        eventBus.unregisterProducer(StateEnded.class);
    }

    @Override
    public final void registerProducer() {
        eventBus.registerProducer(StateEnded.class, this);
    }

    @Override
    public final void invoke(EventBus.Consumer<StateEnded> consumer) {
        consumer.invoke(this);
    }

    @Override
    public void resignActive() {
    }

    @Override
    public void decoderReadyEvent() {

    }

    @Override
    public void errorEvent(SMPError smpError) {

    }

    @Override
    public void decoderEndedEvent() {
    }

    @Override
    public void playEvent() {
    }

    @Override
    public void pauseEvent() {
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
    }

    @Override
    public void loadingEvent(MediaPosition mediaPosition) {
        // A new load skips the loading action that the other states use and goes directly to
        // preparing at the requested position.
        getFSM().transitionTo(new StatePreparing(playerController, eventBus, mediaPosition));
    }

    @Override
    public void initialLoadError(String errorMessage) {
        // Uses getMediaProgress from the base State, because this class does not override it.
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }

    @Override
    public void decoderError(PlaybackError playbackError) {

    }

    @Override
    public void failover(MediaPosition mediaPosition) {
    }

}
