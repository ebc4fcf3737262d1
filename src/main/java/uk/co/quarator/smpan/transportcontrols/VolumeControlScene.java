package uk.co.quarator.smpan.transportcontrols;

/**
 * Shows the device's volume control.
 */
public interface VolumeControlScene {
    void showVolumeControl();
}
