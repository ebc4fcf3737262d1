/*
 * Seeks the controller's decoder to a given position. It then announces a seek event that carries
 * both the position before the seek and the target position.
 */
package uk.co.quarator.smpan.playercontroller.fsm.actions;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.domainEvents.SeekEvent;
import uk.co.quarator.smpan.playback.abstraction.Decoder;
import uk.co.quarator.smpan.playercontroller.PlayerController;
import uk.co.quarator.smpan.playercontroller.media.MediaPosition;

public class StateActionSeek {
    private EventBus eventBus;
    private final PlayerController playerController;

    public StateActionSeek(EventBus eventBus, PlayerController playerController) {
        this.eventBus = eventBus;
        this.playerController = playerController;
    }

    public void invoke(MediaPosition position) {
        MediaPosition mediaPosition = position;
        // When the position is UNKNOWN, no seek happens and no event is announced.
        if(mediaPosition != MediaPosition.UNKNOWN) {
            Decoder decoder = playerController.decoder();
            // The starting position is captured before seekTo, so the event records where playback
            // was rather than the new position.
            MediaPosition fromTime = decoder.getMediaProgress().getPosition();
            decoder.seekTo(mediaPosition.toMilliseconds());
            eventBus.announce(new SeekEvent(fromTime, position));
        }
    }
}
