/*
 * Models the player when a failover retry has been paused before its decoder finished loading.
 * Construction cancels the load on the controller's current decoder, which StateRetrying created.
 * Only play does anything. It turns on autoplay, goes back to StateRetrying at the stored
 * position, and reloads the last resolved content connection. Every other event is ignored, and
 * progress is reported as zero.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public final class StateRetryingPaused extends State implements EventBus.ProducerFor<StateRetryingPaused> {
    private final PlayerController playerController;
    private final EventBus eventBus;
    private final MediaPosition mediaPosition;

    public StateRetryingPaused(PlayerController playerController, EventBus eventBus, MediaPosition mediaPosition){
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.mediaPosition = mediaPosition;
        // Cancelling in the constructor stops the load as soon as the state is built, before the
        // FSM activates it.
        playerController.decoder().cancelLoad();
    }

    @Override
    public void becomeActive() { }

    @Override
    public void resignActive() { }

    /**
     * While paused, readiness, errors, end of media, pause, stop, seek, loading and failover are
     * all dropped, so only play can leave this state.
     */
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
        // Autoplay is set first so playback begins by itself once the reloaded decoder is ready.
        playerController.autoplay = true;
        // The transition comes before the reload because the StateRetrying constructor creates the
        // new decoder that the reload then uses.
        getFSM().transitionTo(new StateRetrying(playerController, eventBus, mediaPosition));
        playerController.loadLastResolvedContentConnection();
    }

    @Override
    public void pauseEvent() {

    }

    @Override
    public void bufferingEvent() {

    }

    @Override
    public void stopEvent() {

    }

    @Override
    public void seekToEvent(MediaPosition position) {

    }

    @Override
    public void loadingEvent(MediaPosition mediaPosition) {

    }

    @Override
    public void initialLoadError(String errorMessage) {

    }

    @Override
    public void decoderError(PlaybackError playbackError) {

    }

    @Override
    public void failover(MediaPosition position) {

    }

    public FSM getFSM() {
        return playerController.FSM;
    }

    @Override
    public final MediaProgress getMediaProgress() {
        // Zero progress is reported even though a resume position is stored; the position is kept
        // only for resuming on play.
        return MediaProgress.zero();
    }

    @Override
    public final void invoke(final EventBus.Consumer<StateRetryingPaused> consumer) {
        consumer.invoke(this);
    }

    @Override
    public final void deregisterProducer()
    {
        eventBus.unregisterProducer(StateRetryingPaused.class);
    }

    @Override
    public final void registerProducer()
    {
        eventBus.registerProducer(StateRetryingPaused.class, this);
    }
}
