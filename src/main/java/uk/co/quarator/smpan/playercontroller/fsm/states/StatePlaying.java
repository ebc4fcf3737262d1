/*
 * Drives active playback. While this state is active, it announces the decoder's progress every
 * update interval and stores the latest value in a nested producer, so a later MediaProgressEvent
 * subscriber receives that value straight away. The constructor registers that producer on the
 * bus, and deregisterProducer removes it together with this state's own registration. Pause,
 * buffering, error, end, stop, seek and new loads each hand off to a state action. Play and ready
 * are ignored, and failover reloads at the given position.
 */
package uk.co.quarator.smpan.playercontroller.fsm.states;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.MediaProgressEvent;
import uk.co.quarator.smpan.domainEvents.PlaybackErrorHasOccurred;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.playercontroller.InitialLoadError;
import uk.co.quarator.smpan.playercontroller.PlaybackError;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.FSM;
import uk.co.quarator.smpan.playercontroller.fsm.State;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionBuffering;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionEnded;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionError;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionLoadingAnotherPieceOfContent;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionPause;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionSeek;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionStop;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public final class StatePlaying extends State implements EventBus.ProducerFor<StatePlaying> {

    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            announceMediaProgress();
        }
    };

    private PlayerController playerController;
    private final EventBus eventBus;
    /**
     * Created and registered in the constructor rather than in registerProducer, so it exists as
     * soon as this state is built.
     */
    private MediaProgressEventProducer progressEventProducer;

    public StatePlaying(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        progressEventProducer = new MediaProgressEventProducer();
        // MediaProgressEvent has a producer before this state becomes active, but it produces
        // nothing until the first progress tick stores a value.
        eventBus.registerProducer(MediaProgressEvent.class, progressEventProducer);
    }

    @Override
    public void becomeActive() {
        // The progress task starts first, and then the resolved content connection is told that
        // playback resumed, on every entry into this state.
        playerController.periodicExecutor.startRunning(updateProgressRunnable, playerController.updateInterval);
        playerController.resolvedContentConnection.playbackResumed();
    }

    @Override
    public void resignActive() {
        // Only the progress task is stopped, because this state starts no timeout task.
        playerController.periodicExecutor.stopRunnable(updateProgressRunnable);
    }

    @Override
    public void decoderReadyEvent() {

    }

    @Override
    public void errorEvent(SMPError smpError) {
        new StateActionError(playerController, eventBus, smpError).invoke();
    }

    @Override
    public void decoderEndedEvent() {
        // Decoder end moves to ended from playing, buffering, preparing and retrying; the paused
        // and prepared states ignore it.
        new StateActionEnded(playerController, eventBus).invoke();
    }

    @Override
    public void playEvent() {
    }

    @Override
    public void pauseEvent() {
        // The position at the moment of pausing is passed to the pause action.
        new StateActionPause(playerController, eventBus, getMediaProgress().getPosition()).invoke();
    }

    @Override
    public void bufferingEvent() {
        // Buffering reported during playback hands off to the buffering action.
        new StateActionBuffering(playerController, eventBus).invoke();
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
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }

    @Override
    public void decoderError(PlaybackError playbackError) {
        eventBus.announce(new PlaybackErrorHasOccurred(playbackError.message(), getMediaProgress().getPosition()));
    }

    @Override
    public void failover(MediaPosition mediaPosition) {
        // Failover reloads at the given position through the controller.
        playerController.load(mediaPosition);
    }

    @Override
    public final MediaProgress getMediaProgress() {
        return playerController.decoder().getMediaProgress();
    }

    @Override
    public final void invoke(EventBus.Consumer<StatePlaying> consumer) {
        consumer.invoke(this);
    }

    @Override
    public final void deregisterProducer() {
        eventBus.unregisterProducer(StatePlaying.class);
        // Also removes the MediaProgressEvent producer added by the constructor, and
        // registerProducer does not add it back.
        eventBus.unregisterProducer(MediaProgressEvent.class);
    }

    @Override
    public final void registerProducer() {
        eventBus.registerProducer(StatePlaying.class, this);
    }

    private void announceMediaProgress() {
        // The same progress value is stored for late subscribers and announced through the
        // controller, so both see identical data.
        MediaProgress mediaProgress = getMediaProgress();
        progressEventProducer.setProgress(mediaProgress);
        playerController.announceMediaProgress(mediaProgress);

    }

    public FSM getFSM() {
        return playerController.FSM;
    }

    // Produces the last announced progress, if any, for new MediaProgressEvent consumers
    static class MediaProgressEventProducer implements EventBus.ProducerFor<MediaProgressEvent> {

        /**
         * This is null until the first announcement and then holds the most recent value.
         */
        private MediaProgress progress;

        @Override
        public void invoke(EventBus.Consumer<MediaProgressEvent> consumer) {
            // Before any progress has been announced, a new consumer receives nothing rather than
            // an event without progress.
            if (progress != null) {
                consumer.invoke(new MediaProgressEvent(progress));
            }
        }

        public void setProgress(MediaProgress progress) {
            this.progress = progress;
        }
    }
}
