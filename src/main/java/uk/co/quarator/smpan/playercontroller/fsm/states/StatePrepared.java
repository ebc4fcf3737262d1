/*
 * Holds the player once content is prepared but not yet playing, and behaves like the paused
 * state. Progress is announced every update interval, and a second tick of the pause timeout stops
 * the player. Both tasks start in becomeActive and stop in resignActive. Play starts playback
 * through the pause-to-play action; errors, stop, seek and new loads go to their own actions, and
 * failover reloads at the given position. Ready, end, pause and buffering events are ignored, and
 * unlike the paused state it keeps no position of its own.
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
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionError;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionLoadingAnotherPieceOfContent;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionPauseToPlay;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionSeek;
import uk.co.quarator.smpan.playercontroller.fsm.actions.StateActionStop;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;
import uk.co.quarator.smpan.timing.Interval;

public final class StatePrepared extends State implements EventBus.ProducerFor<StatePrepared> {

    /**
     * The same instance is given to startRunning and stopRunnable, so the executor can find it
     * again on exit.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            announceMediaProgress();
        }
    };

    /**
     * This is set on the first timeout tick and cleared on each activation.
     */
    private boolean secondTick = false;

    private final PlayerController playerController;
    private final EventBus eventBus;
    private final Runnable stopAfterAWhileAction;
    /**
     * Read from the controller once, in the constructor.
     */
    private final Interval pauseTimeoutInterval;

    public StatePrepared(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        // The first timeout tick only arms the action; the player is stopped on the second one
        this.stopAfterAWhileAction = new Runnable() {

            @Override
            public void run() {
                if (secondTick) {
                    playerController.stop();
                } else {
                    // Example: if the executor fires every interval T, the first tick at T only
                    // sets the flag and the tick at 2T calls stop, so an untouched prepared player
                    // stops after about two timeout intervals.
                    secondTick = true;
                }
            }
        };
        this.pauseTimeoutInterval = playerController.pauseTimeout;
    }

    @Override
    public void becomeActive() {
        // Cleared before the timeout task starts, so every entry into this state waits two full
        // ticks.
        secondTick = false;
        playerController.periodicExecutor.startRunning(updateProgressRunnable, playerController.updateInterval);
        playerController.periodicExecutor.startRunning(stopAfterAWhileAction, pauseTimeoutInterval);
    }

    @Override
    public void resignActive() {
        playerController.periodicExecutor.stopRunnable(updateProgressRunnable);
        // Stopping the timeout task on exit keeps it from stopping the player after it has moved
        // to another state.
        playerController.periodicExecutor.stopRunnable(stopAfterAWhileAction);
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
    }

    @Override
    public void playEvent() {
        // Starting playback from prepared reuses the action that resumes from pause.
        new StateActionPauseToPlay(playerController, eventBus).invoke();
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
        new StateActionSeek(eventBus, playerController).invoke(mediaPosition);
    }

    @Override
    public void loadingEvent(MediaPosition mediaPosition) {
        new StateActionLoadingAnotherPieceOfContent(playerController, eventBus, mediaPosition).invoke();
    }

    @Override
    public void initialLoadError(String errorMessage) {
        // The error is reported on the bus, and the state does not change.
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
        // Reads live from the controller's decoder on every call.
        return playerController.decoder().getMediaProgress();
    }

    @Override
    public final void invoke(EventBus.Consumer<StatePrepared> consumer) {
        consumer.invoke(this);
    }

    @Override
    public final void deregisterProducer() {
        eventBus.unregisterProducer(StatePrepared.class);
    }

    @Override
    public final void registerProducer() {
        eventBus.registerProducer(StatePrepared.class, this);
    }

    private void announceMediaProgress() {
        playerController.announceMediaProgress(getMediaProgress());
    }

    public FSM getFSM() {
        return playerController.FSM;
    }

}
