package uk.co.quarator.smpan.audio;

/**
 * The volume to play at while another app ducks this one, and the volume to go back to.
 */
public final class AudioDuckingConfiguration {
    private final float duckingVolume;
    private final float unduckedVolume;

    public AudioDuckingConfiguration(float duckingVolume, float unduckedVolume) {
        this.duckingVolume = duckingVolume;
        this.unduckedVolume = unduckedVolume;
    }

    public float getDuckingVolume() {
        return duckingVolume;
    }

    public float getUnduckedVolume() {
        return unduckedVolume;
    }
}
