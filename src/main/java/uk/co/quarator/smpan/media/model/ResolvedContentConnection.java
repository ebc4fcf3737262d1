/*
 * Describes one resolved way to play a media item and relays playback-resumed notices to its
 * registered status listeners. Equality is by value: equals compares the string forms of the URL,
 * supplier and transfer format, and hashCode hashes toString, which joins the same three. As a
 * result, the identifier and decoder never affect equality. Listeners are kept in the order they
 * were added and are never removed.
 */
package uk.co.quarator.smpan.media.model;

import java.util.ArrayList;
import java.util.List;

import uk.co.quarator.smpan.playback.abstraction.Decoder;

/**
 * One connection chosen for a piece of media: its URL, CDN supplier and transfer format, and the
 * decoder to play it with (null means the player's current decoder).
 */
public final class ResolvedContentConnection {
    public final ResolvedContentUrl resolvedContentUrl;
    public final ResolvedContentSupplier contentSupplier;
    public final MediaContentIdentifier mediaContentIdentifier;
    public final Decoder decoder;
    public final ResolvedTransferFormat transferFormat;
    /**
     * Plain ArrayList: a listener added twice is notified twice, and adding one while
     * playbackResumed is iterating throws ConcurrentModificationException.
     */
    private final List<StatusListener> listeners = new ArrayList<StatusListener>();

    public ResolvedContentConnection(ResolvedContentUrl resolvedContentUrl, ResolvedContentSupplier contentSupplier,
                                     MediaContentIdentifier mediaContentIdentifier, Decoder decoder,
                                     ResolvedTransferFormat transferFormat) {
        this.resolvedContentUrl = resolvedContentUrl;
        this.contentSupplier = contentSupplier;
        this.mediaContentIdentifier = mediaContentIdentifier;
        this.decoder = decoder;
        this.transferFormat = transferFormat;
    }

    public void addListener(StatusListener statusListener) {
        listeners.add(statusListener);
    }

    /**
     * Called each time playback (re)starts on this connection.
     */
    public void playbackResumed() {
        // Listeners are notified in the order they were added, on the calling thread.
        for (StatusListener listener : listeners) {
            listener.playbackResumed();
        }
    }

    @Override
    public String toString() {
        return "url=" + resolvedContentUrl + ", supplier=" + contentSupplier + ", transferFormat=" + transferFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResolvedContentConnection)) return false;
        ResolvedContentConnection that = (ResolvedContentConnection) o;
        // String.valueOf turns null into "null", so fields that are null on both sides compare
        // equal and no NullPointerException arises.
        return String.valueOf(resolvedContentUrl).equals(String.valueOf(that.resolvedContentUrl))
                && String.valueOf(contentSupplier).equals(String.valueOf(that.contentSupplier))
                && String.valueOf(transferFormat).equals(String.valueOf(that.transferFormat));
    }

    @Override
    public int hashCode() {
        // This stays consistent with equals because toString contains exactly the three compared
        // values, for example "url=a, supplier=b, transferFormat=dash".
        return toString().hashCode();
    }

    public interface StatusListener {
        void playbackResumed();
    }
}
