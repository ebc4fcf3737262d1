package uk.co.quarator.smpan;

/**
 * Lets the transport controls report that the volume control was invoked.
 */
public interface CanManageAudioVolume {

    void showVolume();
}
