/*
 * Reports playback events as stats requests by building URLs and handing each to the Sender.
 * trackIntentToPlay starts a new session on the SessionIdentifierProvider before reading its
 * identifier, so later heartbeats and errors carry that identifier until the next intent to play.
 * Heartbeat and error URLs share a path layout with slots for session, content supplier, transfer
 * format, AV type, media type and content identifier. Heartbeats add the playback position and end
 * time in seconds; errors add fixed zero times and the error id. overrideBaseUrl changes the host
 * for URLs built after the call.
 */
package uk.co.quarator.smpan.avmonitoring.rdot;

import android.support.annotation.NonNull;

import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import uk.co.quarator.smpan.avmonitoring.AvMonitoring;
import uk.co.quarator.smpan.avmonitoring.HeartBeat;
import uk.co.quarator.smpan.avmonitoring.SessionIdentifierProvider;
import uk.co.quarator.smpan.media.errors.SMPError;
import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentSupplier;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public class RDotAVMonitoring implements AvMonitoring {

    /**
     * Default host for every URL built here; overrideBaseUrl replaces it.
     */
    private String baseUrl = "https://stats.example";
    private final Sender sender;
    private final SessionIdentifierProvider sessionIdentifierProvider;

    public RDotAVMonitoring(Sender sender, SessionIdentifierProvider sessionIdentifierProvider) {
        this.sender = sender;
        this.sessionIdentifierProvider = sessionIdentifierProvider;
    }

    @Override
    public void trackIntentToPlay(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType) {
        // Must run before getIdentifier, so that the intent URL carries the new session's
        // identifier rather than the previous one.
        sessionIdentifierProvider.newSessionStarted();
        sender.send(new IntentToPlayUrlBuilder(baseUrl, vpid, getAVTypeAsString(avType), getMediaTypeAsString(mediaType),
                sessionIdentifierProvider.getIdentifier()).buildUrl());
    }


    @Override
    public void trackHeartbeat(HeartBeat heartBeat) {

        URL url;

        MediaContentIdentifier vpid = heartBeat.getVpid();
        String avTypeString = getAVTypeAsString(heartBeat.getAvType());
        String mediaTypeString = getMediaTypeAsString(heartBeat.getMediaType());
        // A null supplier, or one whose toString is empty, becomes "-", so that path slot is never
        // left empty.
        String contentSupplier = heartBeat.getResolvedContentSupplier() == null ? "" : heartBeat.getResolvedContentSupplier().toString();
        if (contentSupplier.length() == 0){
            contentSupplier = "-";
        }
        ResolvedTransferFormat transferFormat = heartBeat.getResolvedTransferFormat();
        // A missing transfer format is replaced by a ResolvedTransferFormat built from "-".
        if (transferFormat == null) {
            transferFormat = new ResolvedTransferFormat("-");
        }
        MediaProgress mediaProgress = heartBeat.getMediaProgress();
        // Milliseconds become seconds with one decimal; for example, 12345 becomes "12.3".
        String currentTimeString = getTimeString(mediaProgress.getPositionInMilliseconds());
        String endTimeString = getTimeString(mediaProgress.getEndTimeInMilliseconds());
        String sessionIdentifier = sessionIdentifierProvider.getIdentifier();

        try {
            // "/i/" marks a heartbeat. The format fills, in order: base URL, session, supplier,
            // transfer format, AV type, media type, content identifier, current time, end time.
            String heartbeat = String.format("%s/i/av/0/-/-/-/smp-an/-/%s/-/-/%s/%s/%s/%s/-/%s/-/-/-/-/-/%s/%s/",
                    baseUrl, sessionIdentifier, contentSupplier, transferFormat, avTypeString, mediaTypeString, vpid, currentTimeString, endTimeString);
            url = new URL(heartbeat);

        // Reached only when the URL parses. A MalformedURLException skips the send and just prints
        // the trace.
        sender.send(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void trackError(HeartBeat heartBeat, SMPError smpError) {
        URL url;
        MediaContentIdentifier vpid = heartBeat.getVpid();
        String avTypeString = getAVTypeAsString(heartBeat.getAvType());
        String mediaTypeString = getMediaTypeAsString(heartBeat.getMediaType());
        ResolvedTransferFormat transferFormat = heartBeat.getResolvedTransferFormat();
        if( transferFormat == null) {
            transferFormat = new ResolvedTransferFormat("-");
        }

        // Error reports always send "0.0" for both times and do not read the heartbeat's progress.
        String currentTimeString = "0.0";
        String endTimeString = "0.0";
        String sessionIdentifier = sessionIdentifierProvider.getIdentifier();

        ResolvedContentSupplier contentSupplier = heartBeat.getResolvedContentSupplier();
        // Unlike trackHeartbeat, the fallback here is a new ResolvedContentSupplier built from "-"
        // rather than a plain string.
        if( contentSupplier == null || contentSupplier.toString().isEmpty() ){
            contentSupplier = new ResolvedContentSupplier("-");
        }

        try {
            // "/e/" marks an error. After the two times comes smpError.id(), followed by a
            // trailing dash slot.
            String heartbeat = String.format("%s/e/av/0/-/-/-/smp-an/-/%s/-/-/%s/%s/%s/%s/-/%s/-/-/-/-/-/%s/%s/%s/-/",
                    baseUrl, sessionIdentifier, contentSupplier, transferFormat, avTypeString, mediaTypeString, vpid, currentTimeString, endTimeString, smpError.id());
            url = new URL(heartbeat);
            sender.send(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @NonNull
    private String getMediaTypeAsString(MediaMetadata.MediaType mediaType) {
        // Any value other than ONDEMAND, null included, maps to "live".
        String mediaTypeString = "live";
        if (mediaType == MediaMetadata.MediaType.ONDEMAND) {
            mediaTypeString = "ondemand";
        }
        return mediaTypeString;
    }

    @NonNull
    private String getAVTypeAsString(MediaMetadata.MediaAvType avType) {
        // Any value other than AUDIO, null included, maps to "video".
        String avTypeString = "video";
        if (avType == MediaMetadata.MediaAvType.AUDIO) {
            avTypeString = "audio";
        }
        return avTypeString;
    }

    private String getTimeString(long timeInMillis) {
        // UK symbols keep the decimal separator a dot whatever the device locale. HALF_UP with
        // exactly one fraction digit turns 1250 ms (1.25 s) into "1.3", and 60000 ms into "60.0".
        DecimalFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.UK));
        format.setRoundingMode(RoundingMode.HALF_UP);
        format.setMinimumFractionDigits(1);
        return format.format(timeInMillis / 1000d);
    }

    /**
     * Only URLs built after this call use the new base.
     */
    public void overrideBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }


}
