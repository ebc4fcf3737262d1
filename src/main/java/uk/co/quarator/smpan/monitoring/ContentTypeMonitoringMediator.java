/*
 * Turns each media metadata update into one "content" parameter on the monitoring client, built
 * from the delivery type and the audio/video type. The constructor sets it to "unknown" so the
 * parameter has a value before any metadata arrives, and each update then overwrites it.
 */
package uk.co.quarator.smpan.monitoring;

import uk.co.quarator.smpan.SMPObservable;
import uk.co.quarator.smpan.media.model.MediaMetadata;

public class ContentTypeMonitoringMediator implements SMPObservable.MetadataListener {

    private MonitoringClient monitoringClient;
    private final String unknownContent = "unknown";

    public ContentTypeMonitoringMediator(MonitoringClient monitoringClient) {
        this.monitoringClient = monitoringClient;
        setContentParameter(unknownContent);
    }

    @Override
    public void mediaUpdated(MediaMetadata metadata) {
        MediaMetadata.MediaType mediaType = metadata.getMediaType();
        MediaMetadata.MediaAvType mediaAvType = metadata.getMediaAvType();

        // Both types must be present; if either is null the parameter goes back to "unknown"
        // instead of getting a partial label.
        if (mediaType != null && mediaAvType != null) {
            String avTypeExtension;
            switch (mediaAvType) {
                case VIDEO:
                    avTypeExtension = "video";
                    break;
                case AUDIO:
                    avTypeExtension = "audio";
                    break;
                // An AV type other than VIDEO or AUDIO throws, and the parameter is not set for
                // that update.
                default:
                    throw new RuntimeException();
            }

            String mediaTypePrefix;
            if (mediaType == MediaMetadata.MediaType.ONDEMAND) {
                mediaTypePrefix = "ondemand";
            } else if (mediaType == MediaMetadata.MediaType.SIMULCAST) {
                mediaTypePrefix = "simulcast";
            } else {
                throw new RuntimeException();
            }

            // For example, ONDEMAND with VIDEO gives "ondemand.video", and SIMULCAST with AUDIO
            // gives "simulcast.audio".
            setContentParameter(mediaTypePrefix + "." + avTypeExtension);
        } else {
            setContentParameter(unknownContent);
        }
    }

    private void setContentParameter(String mediaType) {
        monitoringClient.setParameter("content", mediaType);
    }
}
