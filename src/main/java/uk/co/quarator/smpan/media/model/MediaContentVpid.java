/*
 * Identifies content by a vpid string and resolves it by asking a media selector client for it.
 * The response goes to an SMPMediaSelectorResponseCallback, which reports to the caller's
 * MediaResolutionCallback. A client can be injected; with the user-agent constructor, one is built
 * on the first resolve() and kept for later calls. The retry rule, the decoder factory and this
 * identifier are handed to the response callback on every request. Equality compares the vpid, the
 * media set and the user-agent text.
 */
package uk.co.quarator.smpan.media.model;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.mediaselector.HandlerMediaSelectorClient;
import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.mediaselector.MediaSelectorClientConfiguration;
import uk.co.quarator.mediaselector.MediaSet;
import uk.co.quarator.mediaselector.Vpid;
import uk.co.quarator.mediaselector.networking.JavaClientNetworking;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfigurationBuilder;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestParameters;
import uk.co.quarator.smpan.MediaSelectorBaseUrl;
import uk.co.quarator.smpan.SecureMediaSelectorBaseUrl;
import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;
import uk.co.quarator.smpan.media.resolution.SMPMediaSelectorResponseCallback;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;

public final class MediaContentVpid extends MediaContentIdentifier {
    /**
     * Reports success with a null decoder straight away, for every request made from this
     * identifier.
     */
    private final DecoderFactory decoderFactory = new DecoderFactory() {
        @Override
        public void createDecoder(DecoderResult decoderResult) {
            decoderResult.success(null);
        }
    };
    private MediaSelectorClient mediaSelectorClient;
    private String vPid;
    private UserAgent userAgent;
    private String mediaSet;
    private ItemRetryRule itemRetryRule;

    /**
     * Injected-client path: the user agent, the media set and a 40-second timer retry rule get
     * fixed defaults.
     */
    public MediaContentVpid(@NonNull String vPid, @NonNull MediaSelectorClient mediaSelectorClient) {
        super(vPid);
        this.mediaSelectorClient = mediaSelectorClient;
        this.vPid = vPid;
        this.userAgent = new UserAgent("agentName", "versionNumber");
        this.mediaSet = "mediaSet";
        this.itemRetryRule = new TimerBasedItemRetryRule(40, TimeUnit.SECONDS);
    }

    /**
     * Builds on the other constructor with no client, so resolve() must create one from the user
     * agent and media set stored here.
     */
    public MediaContentVpid(@NonNull String vPid, @NonNull UserAgent userAgent, @NonNull String mediaSet) {
        this(vPid, null);
        this.vPid = vPid;
        this.userAgent = userAgent;
        this.mediaSet = mediaSet;
    }

    /**
     * Only later resolve() calls see the new rule, because resolve() reads the field when it
     * builds its response callback.
     */
    public MediaContentVpid with(ItemRetryRule itemRetryRule) {
        this.itemRetryRule = itemRetryRule;
        return this;
    }

    @Override
    public void resolve(MediaResolutionCallback mediaResolutionCallback) {
        // Parsed from toString(), which returns the vpid given to the superclass.
        Vpid vpid = Vpid.fromString(toString());
        SMPMediaSelectorResponseCallback mediaSelectorResponseCallback = new SMPMediaSelectorResponseCallback(this, mediaResolutionCallback, decoderFactory, itemRetryRule);
        // On the first resolve() without an injected client, a client is built and stored, so
        // later resolves reuse it.
        if (mediaSelectorClient == null)
            mediaSelectorClient = getMediaSelectorClient(userAgent, mediaSet);
        mediaSelectorClient.requestMediaForRequestConfiguration(new MediaSelectorRequestConfigurationBuilder(vpid).build(), mediaSelectorResponseCallback);
    }

    @NonNull
    private static MediaSelectorClient getMediaSelectorClient(UserAgent userAgent, String mediaSet) {
        final MediaSelectorBaseUrl mediaBaseUrl = new MediaSelectorBaseUrl();
        final SecureMediaSelectorBaseUrl secureMediaBaseUrl = new SecureMediaSelectorBaseUrl();

        // Supplies the builder with fixed values: client id "smp", empty default parameters, and a
        // media set parsed anew on each getMediaSet() call.
        final class MediaSelectorConfiguration implements MediaSelectorClientConfiguration {
            private final String mediaSet;
            private MediaSelectorBaseUrl mediaBaseUrl;
            private SecureMediaSelectorBaseUrl secureMediaSelectorBaseUrl;
            private String userAgent;

            public MediaSelectorConfiguration(MediaSelectorBaseUrl mediaBaseUrl, SecureMediaSelectorBaseUrl secureMediaSelectorBaseUrl, String userAgent, String mediaSet) {
                this.mediaBaseUrl = mediaBaseUrl;
                this.secureMediaSelectorBaseUrl = secureMediaSelectorBaseUrl;
                this.userAgent = userAgent;
                this.mediaSet = mediaSet;
            }

            @Override
            public String getMediaSelectorBaseUrl() {
                return mediaBaseUrl.baseUrl;
            }

            @Override
            public String getSecureMediaSelectorBaseUrl() {
                return secureMediaSelectorBaseUrl.secureBaseUrl;
            }

            @Override
            public String getSecureClientId() {
                return "smp";
            }

            @Override
            public MediaSelectorRequestParameters getDefaultParameters() {
                return new MediaSelectorRequestParameters();
            }

            @Override
            public String getUserAgent() {
                return userAgent;
            }

            @Override
            public MediaSet getMediaSet() {
                return MediaSet.fromString(mediaSet);
            }
        }

        // Networking uses JavaClientNetworking, and the configuration receives only the user
        // agent's toString() text.
        MediaSelectorClient.MediaSelectorClientBuilder mediaSelectorClientBuilder = new MediaSelectorClient.MediaSelectorClientBuilder()
                .withNetwork(new JavaClientNetworking())
                .withConfig(new MediaSelectorConfiguration(mediaBaseUrl, secureMediaBaseUrl, userAgent.toString(), mediaSet));

        MediaSelectorClient basicMediaSelectorClient = mediaSelectorClientBuilder.build();
        // The built client is wrapped with a Handler on the main Looper; this wrapper is what
        // resolve() stores and uses.
        return new HandlerMediaSelectorClient(
                basicMediaSelectorClient,
                new Handler(Looper.getMainLooper()));
    }

    @Override
    public boolean equals(Object obj) {
        // Null or any other type fails the instanceof check, so the method returns false.
        if (!(obj instanceof MediaContentVpid)) return false;
        MediaContentVpid mediaContentVpid = (MediaContentVpid)obj;
        // Two instances made with the injected-client constructor and the same vpid are equal,
        // because both get the same default agent and media set.
        return vPid.equals(mediaContentVpid.vPid)&& mediaSet.equals(mediaContentVpid.mediaSet)&&userAgent.toString().equals(mediaContentVpid.userAgent.toString());
    }

}
