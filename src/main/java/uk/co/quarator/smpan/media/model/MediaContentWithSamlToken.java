/*
 * Resolves content whose vpid, ceiling and SAML token come from a VodSessionProvider rather than
 * from its own id. resolve() first asks the provider for a session. When a session arrives, it
 * builds a media selector request from it and sends it through the injected client. When the
 * provider reports an error, resolve() reports a MediaResolverError to the caller.
 */
package uk.co.quarator.smpan.media.model;

import java.util.concurrent.TimeUnit;

import uk.co.quarator.mediaselector.MediaSelectorClient;
import uk.co.quarator.mediaselector.Vpid;
import uk.co.quarator.mediaselector.request.MediaSelectorRequestConfigurationBuilder;
import uk.co.quarator.smpan.media.errors.MediaResolverError;
import uk.co.quarator.smpan.media.resolution.MediaResolutionCallback;
import uk.co.quarator.smpan.media.resolution.SMPMediaSelectorResponseCallback;
import uk.co.quarator.smpan.playback.VodSession;
import uk.co.quarator.smpan.playback.VodSessionProvider;
import uk.co.quarator.smpan.playback.abstraction.DecoderFactory;

public class MediaContentWithSamlToken extends MediaContentIdentifier {

    private final VodSessionProvider mVodSessionProvider;
    private MediaSelectorClient mediaSelectorClient;

    public MediaContentWithSamlToken(String mediaContentId, VodSessionProvider vodSessionProvider, MediaSelectorClient client){
        super(mediaContentId);
        mVodSessionProvider = vodSessionProvider;
        this.mediaSelectorClient = client;
    }

    /**
     * The id is a fixed label; resolve() never reads it and takes the vpid from the session
     * instead.
     */
    public MediaContentWithSamlToken(VodSessionProvider vodSessionProvider,MediaSelectorClient client){
        super(("MediaContentWithSamlToken"));
        mVodSessionProvider = vodSessionProvider;
        this.mediaSelectorClient = client;
    }

    @Override
    public void resolve(final MediaResolutionCallback mediaResolutionCallback) {
        mVodSessionProvider.requestVodSession(new VodSessionProvider.Callback() {
            @Override
            public void result(VodSession vodSession) {
                Vpid vpid = Vpid.fromString(vodSession.vpid());
                SMPMediaSelectorResponseCallback mediaSelectorResponseCallback =
                        new SMPMediaSelectorResponseCallback(MediaContentWithSamlToken.this, mediaResolutionCallback, new DecoderFactory() {
                            @Override
                            public void createDecoder(DecoderResult decoderResult) {
                                decoderResult.success(null);
                            }
                        }, new TimerBasedItemRetryRule(40, TimeUnit.SECONDS));
                MediaSelectorRequestConfigurationBuilder builder = new MediaSelectorRequestConfigurationBuilder(vpid);
                // The ceiling and the SAML token come from the same session as the vpid.
                builder.withCeiling(vodSession.ceiling());
                builder.withSamlToken(vodSession.samlToken());
                mediaSelectorClient.requestMediaForRequestConfiguration(builder.build(), mediaSelectorResponseCallback);
            }

            @Override
            public void error() {
                mediaResolutionCallback.mediaResolutionFailure(new MediaResolverError());
            }
        });
    }
}
