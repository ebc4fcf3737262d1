/*
 * Models the idle player with no media loaded. Its only way out is a loading event, which moves to
 * StatePreparing at the requested position, and that state's constructor creates a decoder. It
 * also reports initial load errors on the event bus. Every other event, including play, pause,
 * stop, seek and failover, is ignored.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public final class StateUnprepared extends State implements EventBus.ProducerFor<StateUnprepared> {
    private PlayerController playerController;
    private final EventBus eventBus;

    public StateUnprepared(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }
    public FSM getFSM() {
        return playerController.FSM;
    }
    public void deregisterProducer() {
        eventBus.unregisterProducer(StateUnprepared.class);
    }
    public void registerProducer() {
        eventBus.registerProducer(StateUnprepared.class, this);
    }
    @Override
    public void becomeActive() {
    }
    public void invoke(EventBus.Consumer<StateUnprepared> consumer) {
        consumer.invoke(this);
    }
    @Override
    public void resignActive() { }
    /**
     * The decoder, playback and failover events are ignored, since there is no decoder or media to
     * act on here.
     */
    @Override
    public void decoderReadyEvent() { }
    @Override
    public void errorEvent(SMPError smpError) { }
    @Override
    public void decoderEndedEvent() { }
    @Override
    public void playEvent() { }
    @Override
    public void pauseEvent() { }
    @Override
    public void bufferingEvent() { }
    @Override
    public void stopEvent() { }
    @Override
    public void seekToEvent(MediaPosition position) { }
    @Override
    public void loadingEvent(MediaPosition mediaPosition) {
        // This is the only transition out of this state, and the new StatePreparing creates the
        // decoder as it is constructed.
        getFSM().transitionTo(new StatePreparing(playerController, eventBus, mediaPosition));
    }
    @Override
    public void initialLoadError(String errorMessage) {
        // getMediaProgress is not defined here, so the reported position comes from the
        // implementation inherited from State.
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }
    @Override
    public void decoderError(PlaybackError playbackError) { }
    @Override
    public void failover(MediaPosition position) { }
}
