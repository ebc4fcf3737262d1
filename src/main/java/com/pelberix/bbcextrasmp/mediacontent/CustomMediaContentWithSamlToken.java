/*
 * Resolves media in two steps: it first asks the session provider for a VOD session, then sends a
 * media selector request built from that session's vpid, ceiling and SAML token through the
 * injected client. The response goes to a library callback pairing this identifier with the
 * caller's callback, a decoder factory that reports success with a null decoder, and a zero-second
 * timer retry rule. If the session request fails, the caller gets a MediaResolverError and no
 * media selector request is made.
 */
package com.pelberix.bbcextrasmp.mediacontent;

import java.util.concurrent.TimeUnit;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.mediaselector.Vpid;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfigurationBuilder;
import uk.co.quarator.smpan.media.errors.MediaResolverError;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.TimerBasedItemRetryRule;
import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;
import uk.co.quarator.smpan.media.resolution.SMPMediaSelectorResponseCallback;
import uk.co.quarator.smpan.playback.VodSession;
import uk.co.quarator.smpan.playback.VodSessionProvider;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;

public class CustomMediaContentWithSamlToken extends MediaContentIdentifier {
    private final VodSessionProvider vodSessionProvider;

    private MediaSelectorClient mediaSelectorClient;

    public CustomMediaContentWithSamlToken(String crid, VodSessionProvider vodSessionProvider,
                                           MediaSelectorClient mediaSelectorClient) {

        // The crid only identifies this object to the superclass; the vpid actually requested
        // comes from the session.
        super(crid);

        this.vodSessionProvider = vodSessionProvider;
        this.mediaSelectorClient = mediaSelectorClient;
    }

    public CustomMediaContentWithSamlToken(VodSessionProvider vodSessionProvider, MediaSelectorClient mediaSelectorClient) {
        // A fixed identifier string, so every instance built this way carries the same identifier.
        super("CustomMediaContentWithSamlToken");

        this.vodSessionProvider = vodSessionProvider;
        this.mediaSelectorClient = mediaSelectorClient;
    }

    @Override
    public void resolve(final MediaResolutionCallback mediaResolutionCallback) {
        // Nothing is sent to the media selector until the provider calls result().
        vodSessionProvider.requestVodSession(new VodSessionProvider.Callback() {
            @Override
            public void result(VodSession vodSession) {
                // Taken from the session, not from this identifier.
                Vpid vpid = Vpid.fromString(vodSession.vpid());
                SMPMediaSelectorResponseCallback mediaSelectorResponseCallback = getSMPMediaSelectorResponseCallback(mediaResolutionCallback);
                MediaSelectorRequestConfigurationBuilder mediaSelectorRequestConfigurationBuilder = getMediaSelectorRequestConfigurationBuilder(vpid, vodSession);

                mediaSelectorClient.requestMediaForRequestConfiguration(mediaSelectorRequestConfigurationBuilder.build(), mediaSelectorResponseCallback);
            }

            @Override
            public void error() {
                // A fresh error with no details, since error() receives no cause to pass on.
                MediaResolverError mediaResolverError = new MediaResolverError();
                mediaResolutionCallback.mediaResolutionFailure(mediaResolverError);
            }
        });
    }

    /**
     * A new callback, decoder factory and retry rule are built for each resolve.
     */
    private SMPMediaSelectorResponseCallback getSMPMediaSelectorResponseCallback(MediaResolutionCallback mediaResolutionCallback) {
        return new SMPMediaSelectorResponseCallback(
                this,
                mediaResolutionCallback,
                new DecoderFactory() {
                    @Override
                    public void createDecoder(DecoderResult decoderResult) {
                        decoderResult.success(null);
                    }
                },
                new TimerBasedItemRetryRule(0, TimeUnit.SECONDS)
        );
    }

    private MediaSelectorRequestConfigurationBuilder getMediaSelectorRequestConfigurationBuilder(Vpid vpid, VodSession vodSession) {
        MediaSelectorRequestConfigurationBuilder mediaSelectorRequestConfigurationBuilder = new MediaSelectorRequestConfigurationBuilder(vpid);
        // Ceiling and SAML token come from the same session as the vpid, so the request matches
        // that session.
        mediaSelectorRequestConfigurationBuilder.withCeiling(vodSession.ceiling());
        mediaSelectorRequestConfigurationBuilder.withSamlToken(vodSession.samlToken());

        return mediaSelectorRequestConfigurationBuilder;
    }
}
