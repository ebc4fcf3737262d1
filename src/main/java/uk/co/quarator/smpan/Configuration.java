package uk.co.quarator.smpan;

/**
 * Player options. NULL is the default when none is given: live rewind off.
 */
public interface Configuration {

    Configuration NULL = new Configuration() {
        @Override
        public boolean isLiveRewindEnabled() {
            return false;
        }
    };

    boolean isLiveRewindEnabled();
}
