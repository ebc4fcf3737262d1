/*
 * Holds the list of media items from the selector and picks from it: the best playable item whose
 * connections pass a filter, or the captions item.
 */
package uk.co.quarator.mediaselector;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.mediaselector.models.BBCMediaItem;
import uk.co.quarator.mediaselector.models.BBCMediaItemConnection;

/**
 * The selector's answer, read from JSON such as
 * {"media":[{"kind":"video","bitrate":1500,"connection":[{"href":..,"supplier":..,"transferFormat":"dash"}]},
 * {"kind":"captions","connection":[..]}]}.
 */
public class MediaSelectorResponse {
    /**
     * Deserialisation can set this to null, which each method below treats as no media.
     */
    private List<BBCMediaItem> media = new ArrayList<>();

    public boolean hasMedia() {
        return media != null && !media.isEmpty();
    }

    public boolean hasConnectionSatisfying(BBCMediaItemConnection.Filter filter) {
        try {
            // Runs the full search and treats NoMediaException as false.
            itemForHighestBitrateSatisfying(filter);
            return true;
        } catch (NoMediaException e) {
            return false;
        }
    }

    /**
     * The playable (non-captions) item with the highest bitrate that has a connection the filter
     * accepts.
     */
    public BBCMediaItem itemForHighestBitrateSatisfying(BBCMediaItemConnection.Filter filter) throws NoMediaException {
        BBCMediaItem best = null;
        if (media != null) {
            for (BBCMediaItem item : media) {
                // Strict > keeps the earlier of two equal bitrates: for playable items at 1500,
                // 2800 and 2800, the first 2800 wins.
                if (!item.isCaptions() && item.hasConnectionSatisfying(filter)
                        && (best == null || item.getBitrate() > best.getBitrate())) {
                    best = item;
                }
            }
        }
        if (best == null) {
            throw new NoMediaException();
        }
        return best;
    }

    /**
     * Returns the first captions item in list order; its connections are not checked.
     */
    public BBCMediaItem itemForCaptions() throws NoCaptionsException {
        if (media != null) {
            for (BBCMediaItem item : media) {
                if (item.isCaptions()) {
                    return item;
                }
            }
        }
        throw new NoCaptionsException();
    }
}
