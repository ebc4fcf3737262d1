package uk.co.quarator.smpan.playback;

/**
 * Supplies a VodSession when media with a SAML token is resolved.
 */
public interface VodSessionProvider {
    void requestVodSession(Callback callback);

    interface Callback {
        void result(VodSession vodSession);

        void error();
    }
}
