/*
 * Runs once preparation of new content finishes. It publishes subtitle availability, attaches the
 * decoder to the player manager and applies any seek requested before loading. It then either
 * starts playback or waits in the prepared state. In both cases it finishes by announcing that
 * playback has commenced.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playercontroller.PlaybackCommencedEvent;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePlaying;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePrepared;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public class StateActionCompletedPreparing {
    private final PlayerController playerController;
    private final EventBus eventBus;
    private final MediaPosition mediaPosition;

    public StateActionCompletedPreparing(PlayerController playerController, EventBus eventBus, MediaPosition mediaPosition) {
        this.playerController = playerController;
        this.eventBus = eventBus;
        this.mediaPosition = mediaPosition;
    }

    /**
     * The seek is dispatched before play, so autoplayed content starts at the requested position
     * rather than at its default start.
     */
    public void invoke() {
        Decoder decoder = playerController.decoder();
        eventBus.announce(decoder.getSubtitlesAvailability());
        playerController.canManagePlayer.attachPlayer(decoder);
        dispatchAnyPendingSeeks();
        // With autoplay on, progress is announced and the state becomes Playing before the decoder
        // is told to play. With autoplay off, the decoder is left idle in StatePrepared.
        if(playerController.autoplay){
            playerController.announceMediaProgress(decoder.getMediaProgress());
            playerController.FSM.transitionTo(new StatePlaying(playerController, eventBus));
            decoder.play();
        } else {
            playerController.FSM.transitionTo(new StatePrepared(playerController, eventBus));
        }
        eventBus.announce(new PlaybackCommencedEvent());
    }

    /**
     * A position of UNKNOWN means no seek was requested, so the decoder keeps its own start point.
     */
    private void dispatchAnyPendingSeeks() {
        if(mediaPosition != MediaPosition.UNKNOWN) {
            playerController.decoder().seekTo(mediaPosition.toMilliseconds());
        }
    }
}
