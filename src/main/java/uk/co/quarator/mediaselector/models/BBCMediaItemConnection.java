package uk.co.quarator.mediaselector.models;

/**
 * One place a media item can be fetched from: its URL, the CDN supplying it and its transfer
 * format ("dash", "plain", ...).
 */
public class BBCMediaItemConnection {
    private String href;
    private String supplier;
    private String transferFormat;

    public String getUrl() {
        return href;
    }

    public String getSupplier() {
        return supplier;
    }

    public String getTransportFormat() {
        return transferFormat;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BBCMediaItemConnection)) return false;
        BBCMediaItemConnection that = (BBCMediaItemConnection) o;
        return java.util.Objects.equals(href, that.href) && java.util.Objects.equals(supplier, that.supplier)
                && java.util.Objects.equals(transferFormat, that.transferFormat);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(href, supplier, transferFormat);
    }

    public interface Filter {
        boolean matches(BBCMediaItemConnection connection);
    }
}
