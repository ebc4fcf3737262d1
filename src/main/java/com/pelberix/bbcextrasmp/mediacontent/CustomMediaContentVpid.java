/*
 * Resolves a media identifier into playable media by sending its vpid to a media selector client
 * and handing the response to a library callback. The client is either injected, or built on the
 * first resolve from the stored user agent and media set. A built client uses the secure base URL
 * and Java networking, wrapped with a Handler on the main looper. The retry rule defaults to a
 * zero-second timer and can be swapped through with() before resolving. Equality compares vpid,
 * media set and user agent text.
 */
package com.pelberix.bbcextrasmp.mediacontent;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.TimeUnit;

import uk.co.quarator.httpclient.useragent.UserAgent;
import uk.co.quarator.mediaselector.HandlerMediaSelectorClient;
import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.mediaselector.Vpid;
import uk.co.quarator.mediaselector.networking.JavaClientNetworking;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfigurationBuilder;
import uk.co.quarator.smpan.SecureMediaSelectorBaseUrl;
import uk.co.quarator.smpan.media.model.ItemRetryRule;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.TimerBasedItemRetryRule;
import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;
import uk.co.quarator.smpan.media.resolution.SMPMediaSelectorResponseCallback;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;

public final class CustomMediaContentVpid extends MediaContentIdentifier {

    /**
     * Reports success at once with a null decoder, so no decoder is created here; the one instance
     * is reused by every resolve on this object.
     */
    private final DecoderFactory decoderFactory = new DecoderFactory() {

        @Override
        public void createDecoder(DecoderResult decoderResult) {
            decoderResult.success(null);
        }
    };

    private MediaSelectorClient mediaSelectorClient;
    private UserAgent userAgent;
    private String vPid;
    private String mediaSet;

    private ItemRetryRule itemRetryRule;

    public CustomMediaContentVpid(@NonNull String vPid, @NonNull UserAgent userAgent, @NonNull String mediaSet) {
        // Delegating with a null client leaves mediaSelectorClient null, so resolve() builds one
        // later, and sets the default retry rule; the placeholder user agent and media set it
        // assigns are overwritten just below.
        this(vPid, null);

        this.vPid = vPid;
        this.userAgent = userAgent;
        this.mediaSet = mediaSet;
    }

    public CustomMediaContentVpid(@NonNull String vPid, @NonNull MediaSelectorClient mediaSelectorClient) {
        super(vPid);

        this.mediaSelectorClient = mediaSelectorClient;
        this.vPid = vPid;
        // When a non-null client is given, these placeholders feed only equals(), because
        // resolve() then never builds a client from them.
        this.userAgent = new UserAgent("agentName", "versionNumber");
        this.mediaSet = "mediaSet";
        // Default retry rule, a timer of zero seconds, kept unless with() replaces it.
        this.itemRetryRule = new TimerBasedItemRetryRule(0, TimeUnit.SECONDS);
    }

    /**
     * Returns this for chaining; each resolve reads the field when it builds its callback, so only
     * later resolve() calls see the new rule.
     */
    public CustomMediaContentVpid with(ItemRetryRule itemRetryRule) {
        this.itemRetryRule = itemRetryRule;
        return this;
    }

    @Override
    public void resolve(MediaResolutionCallback mediaResolutionCallback) {
        // Parses the vpid from toString() of the identifier rather than from the vPid field.
        Vpid vpid = Vpid.fromString(toString());
        SMPMediaSelectorResponseCallback mediaSelectorResponseCallback =
                new SMPMediaSelectorResponseCallback(this, mediaResolutionCallback, decoderFactory, itemRetryRule);

        // Built on first use and then cached in the field, so later resolves reuse the same
        // client.
        if (mediaSelectorClient == null)
            mediaSelectorClient = getMediaSelectorClient(userAgent, mediaSet);

        // The request carries only the vpid; the response goes to the callback built above, which
        // holds this identifier, the caller's callback, the decoder factory and the retry rule.
        mediaSelectorClient.requestMediaForRequestConfiguration(new MediaSelectorRequestConfigurationBuilder(vpid).build(), mediaSelectorResponseCallback);
    }

    @NonNull
    private static MediaSelectorClient getMediaSelectorClient(UserAgent userAgent, String mediaSet) {
        final SecureMediaSelectorBaseUrl secureMediaBaseUrl = new SecureMediaSelectorBaseUrl();
        final MediaSelectorClient.MediaSelectorClientBuilder mediaSelectorClientBuilder = getMediaSelectorClientBuilder(secureMediaBaseUrl, userAgent, mediaSet);
        final MediaSelectorClient basicMediaSelectorClient = mediaSelectorClientBuilder.build();

        // The plain client built above is wrapped together with a Handler bound to the main
        // looper.
        return new HandlerMediaSelectorClient(basicMediaSelectorClient, new Handler(Looper.getMainLooper()));
    }

    private static MediaSelectorClient.MediaSelectorClientBuilder getMediaSelectorClientBuilder(SecureMediaSelectorBaseUrl secureMediaBaseUrl, UserAgent userAgent, String mediaSet) {
        // The user agent is passed as text and the media set as a name, which
        // MediaSelectorConfiguration parses each time it is asked.
        return new MediaSelectorClient.MediaSelectorClientBuilder().withNetwork(new JavaClientNetworking())
                .withConfig(new MediaSelectorConfiguration(secureMediaBaseUrl, userAgent.toString(), mediaSet));
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails this instanceof check and returns false.
        if (!(o instanceof CustomMediaContentVpid))
            return false;

        CustomMediaContentVpid that = (CustomMediaContentVpid) o;

        // User agents are compared by string form, so two separate UserAgent objects with the same
        // text count as equal; the client and retry rule play no part.
        return this.vPid.equals(that.vPid) && this.mediaSet.equals(that.mediaSet)
                && this.userAgent.toString().equals(that.userAgent.toString());
    }
}
