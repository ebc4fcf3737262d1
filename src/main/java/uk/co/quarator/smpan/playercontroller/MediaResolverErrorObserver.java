/*
 * Turns each media resolver error event on the bus into a player error by passing the event's SMP
 * error to the controller, which hands it to the state machine.
 */
package uk.co.quarator.smpan.playercontroller;

import uk.co.quarator.eventbus.EventBus;
import uk.co.quarator.smpan.media.resolution.MediaResolverErrorEvent;

class MediaResolverErrorObserver implements EventBus.Consumer<MediaResolverErrorEvent> {
    private PlayerController playerController;

    public MediaResolverErrorObserver(PlayerController playerController){
        this.playerController = playerController;
    }

    @Override
    public void invoke(MediaResolverErrorEvent mediaResolverErrorEvent) {
        playerController.error(mediaResolverErrorEvent.smpError);
    }
}
