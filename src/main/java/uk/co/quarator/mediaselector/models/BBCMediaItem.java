package uk.co.quarator.mediaselector.models;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * One media item of a selector answer (a video rendition or the captions) with its connections
 * in failover order. getConnection gives the current one, failover moves to the next.
 */
public class BBCMediaItem {
    private static final String CAPTIONS = "captions";

    private String kind;
    private int bitrate;
    private List<BBCMediaItemConnection> connection = new ArrayList<>();
    private transient int current;

    public List<BBCMediaItemConnection> getConnections() {
        return connection;
    }

    public int getBitrate() {
        return bitrate;
    }

    public boolean isCaptions() {
        return CAPTIONS.equals(kind);
    }

    public boolean hasConnectionSatisfying(BBCMediaItemConnection.Filter filter) {
        for (BBCMediaItemConnection c : connection) {
            if (filter.matches(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Orders the connections by the given formats, keeping their order within a format, and drops
     * connections whose format is not listed, since nothing could play them.
     */
    public void sortConnectionsByTransferFormat(String[] transferFormats) {
        List<BBCMediaItemConnection> sorted = new ArrayList<>();
        for (String format : transferFormats) {
            for (BBCMediaItemConnection c : connection) {
                if (format.equals(c.getTransportFormat())) {
                    sorted.add(c);
                }
            }
        }
        connection = sorted;
        current = 0;
    }

    public void getConnection(ConnectionCallback callback) {
        if (current < connection.size()) {
            callback.connectionResolved(connection.get(current));
        } else {
            callback.connectionsExhausted();
        }
    }

    public void failover(ConnectionCallback callback) {
        if (current < connection.size()) {
            current++;
        }
        getConnection(callback);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BBCMediaItem)) return false;
        BBCMediaItem that = (BBCMediaItem) o;
        return bitrate == that.bitrate && Objects.equals(kind, that.kind) && Objects.equals(connection, that.connection);
    }

    @Override
    public int hashCode() {
        return Objects.hash(kind, bitrate, connection);
    }

    public interface ConnectionCallback {
        void connectionResolved(BBCMediaItemConnection connection);

        void connectionsExhausted();
    }
}
