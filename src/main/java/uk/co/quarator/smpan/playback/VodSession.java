package uk.co.quarator.smpan.playback;

/**
 * A session for protected on-demand media: its SAML token, ceiling and vpid.
 */
public final class VodSession {
    private final String samlToken;
    private final String ceiling;
    private final String vpid;

    public VodSession(String samlToken, String ceiling, String vpid) {
        this.samlToken = samlToken;
        this.ceiling = ceiling;
        this.vpid = vpid;
    }

    public String samlToken() {
        return samlToken;
    }

    public String ceiling() {
        return ceiling;
    }

    public String vpid() {
        return vpid;
    }
}
