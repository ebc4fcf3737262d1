/*
 * Keeps the player paused while two repeating tasks run on the controller's periodic executor. One
 * task announces the decoder's progress every update interval, and the other stops the player once
 * the pause timeout has ticked twice. Both start in becomeActive and stop in resignActive, so they
 * run only while this state is active. Play resumes through the pause-to-play action; errors,
 * stop, seek and new loads go to their own actions, and failover reloads at the given position.
 * Repeated pause, buffering, ready and end events are ignored.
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

public final class StatePaused extends State implements EventBus.ProducerFor<StatePaused> {

    /**
     * The same instance is passed to startRunning and stopRunnable, so the executor can find and
     * stop it on exit.
     */
    private final Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            announceMediaProgress();
        }
    };

    /**
     * This is set by the first timeout tick and cleared on each activation.
     */
    private boolean secondTick = false;

    private final PlayerController playerController;
    private final EventBus eventBus;
    private final MediaPosition mediaPosition;
    private final Runnable stopAfterAWhileAction;
    /**
     * Copied from the controller at construction, so reassigning the controller's field later does
     * not affect this state.
     */
    private final Interval pauseTimeoutInterval;

    public StatePaused(PlayerController playerController, EventBus eventBus, MediaPosition mediaPosition) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.mediaPosition = mediaPosition;
        // The first timeout tick only arms the action; the player is stopped on the second one
        this.stopAfterAWhileAction = new Runnable() {

            @Override
            public void run() {
                if (secondTick) {
                    // Example: if the executor fires every interval T after starting, the tick at
                    // T only sets the flag and the tick at 2T calls stop.
                    playerController.stop();
                } else {
                    secondTick = true;
                }
            }
        };
        this.pauseTimeoutInterval = playerController.pauseTimeout;
    }

    @Override
    public void becomeActive() {
        // Reset before the timer starts, so a re-entered paused state again waits two ticks rather
        // than one left over from an earlier stay.
        secondTick = false;
        // Progress keeps being announced while paused, so listeners still see the held position.
        playerController.periodicExecutor.startRunning(updateProgressRunnable, playerController.updateInterval);
        playerController.periodicExecutor.startRunning(stopAfterAWhileAction, pauseTimeoutInterval);
    }

    @Override
    public void resignActive() {
        // Both tasks must stop on exit, or the timeout task could call stop on the player after it
        // has moved to another state.
        playerController.periodicExecutor.stopRunnable(updateProgressRunnable);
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
        // Resuming uses the same action that the prepared state uses for play.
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
        eventBus.announce(new InitialLoadError(errorMessage, getMediaProgress().getPosition()));
    }

    @Override
    public void decoderError(PlaybackError playbackError) {
        eventBus.announce(new PlaybackErrorHasOccurred(playbackError.message(), getMediaProgress().getPosition()));
    }

    @Override
    public void failover(MediaPosition mediaPosition) {
        // Failover here reloads at the given position directly, unlike buffering, which switches
        // to a retrying state with autoplay on.
        playerController.load(mediaPosition);
    }

    @Override
    public final MediaProgress getMediaProgress() {
        // Reads live from the controller's decoder on every call.
        return playerController.decoder().getMediaProgress();
    }

    @Override
    public final void invoke(EventBus.Consumer<StatePaused> consumer) {
        consumer.invoke(this);
    }

    @Override
    public final void deregisterProducer() {
        eventBus.unregisterProducer(StatePaused.class);
    }

    @Override
    public final void registerProducer() {
        eventBus.registerProducer(StatePaused.class, this);
    }

    private void announceMediaProgress() {
        playerController.announceMediaProgress(getMediaProgress());
    }

    public FSM getFSM() {
        return playerController.FSM;
    }

}
