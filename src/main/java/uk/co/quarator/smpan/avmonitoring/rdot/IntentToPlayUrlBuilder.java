/*
 * Builds the intent-to-play stats URL by placing the session identifier, AV type, media type and
 * content identifier into a fixed path of dash placeholders after the base URL. The values are
 * stored by the constructor and read only when buildUrl runs.
 */
package uk.co.quarator.smpan.avmonitoring.rdot;

import java.net.MalformedURLException;
import java.net.URL;

import uk.co.quarator.smpan.media.model.MediaContentIdentifier;

public class IntentToPlayUrlBuilder {
    private final MediaContentIdentifier vpid;
    private final String baseUrl;
    private final String avType;
    private final String mediaType;
    private final String sessionIdentifier;


    public IntentToPlayUrlBuilder(String baseUrl, MediaContentIdentifier vpid, String avType, String mediaType, String sessionIdentifier) {
        this.baseUrl = baseUrl;
        this.avType = avType;
        this.mediaType = mediaType;
        this.sessionIdentifier = sessionIdentifier;
        this.vpid = vpid;
    }

    public URL buildUrl() {
        URL url = null;
        try {
            // The path starts with "/p/" and ends with a slash. The content identifier is inserted
            // through its toString.
            url = new URL(baseUrl + "/p/av/0/-/-/-/smp-an/-/" + sessionIdentifier + "/-/-/-/-/" + avType + "/" + mediaType + "/-/" + vpid + "/");
        } catch (MalformedURLException e) {
            // If the text does not form a valid URL, the stack trace is printed and buildUrl
            // returns null.
            e.printStackTrace();
        }
        return url;
    }
}
