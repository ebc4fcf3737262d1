/*
 * Resumes playback from pause. For a simulcast stream with live rewind disabled, it first jumps to
 * the live end. It then plays, enters the playing state, announces resumption and turns autoplay
 * on.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playercontroller.PlaybackResumedEvent;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.fsm.states.StatePlaying;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public class StateActionPauseToPlay {
    private final PlayerController playerController;
    private final EventBus eventBus;

    public StateActionPauseToPlay(PlayerController playerController, EventBus eventBus) {
        this.playerController = playerController;
        this.eventBus = eventBus;
    }

    public void invoke() {
        Decoder decoder = playerController.decoder();
        MediaMetadata.MediaType mediaType = playerController.getMediaType();

        // If live rewind is off, a paused simulcast cannot resume from an older point. Seeking to
        // the end time returns it to the live edge.
        if (mediaType == MediaMetadata.MediaType.SIMULCAST && !playerController.configuration.isLiveRewindEnabled()) {
            MediaProgress mediaProgress = decoder.getMediaProgress();
            decoder.seekTo(mediaProgress.getEndTimeInMilliseconds());
        }
        decoder.play();
        playerController.FSM.transitionTo(new StatePlaying(playerController, eventBus));
        // Progress is read after the seek and play, so the event reports the position playback
        // actually resumes from.
        eventBus.announce(new PlaybackResumedEvent(decoder.getMediaProgress()));
        playerController.autoplay = true;
    }
}
