/*
 * Wraps one possibly null string as typed metadata, with value equality limited to the same
 * concrete subclass.
 */
package uk.co.quarator.smpan.media.model;

abstract class BaseMediaMetadataString {
    private final String metaDataString;

    public BaseMediaMetadataString(String metaData){
        this.metaDataString = metaData;
    }

    @Override
    public final String toString() {
        // A null value prints as an empty string, so toString never returns null.
        return (metaDataString != null) ? metaDataString : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the runtime classes are compared, a title and a description holding the same
        // text are not equal.
        if (o == null || getClass() != o.getClass()) return false;

        BaseMediaMetadataString that = (BaseMediaMetadataString) o;

        return metaDataString != null ? metaDataString.equals(that.metaDataString) : that.metaDataString == null;

    }

    @Override
    public int hashCode() {
        return metaDataString != null ? metaDataString.hashCode() : 0;
    }
}
