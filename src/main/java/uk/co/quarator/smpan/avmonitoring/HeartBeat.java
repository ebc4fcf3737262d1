/*
 * Immutable snapshot of playback for monitoring: a content identifier, AV and media type,
 * progress, and resolved supplier and transfer format, set once in the constructor and read
 * through getters. Equality compares all six fields, and toString prints them one per line.
 * Concrete subclasses give each snapshot its kind.
 */
package uk.co.quarator.smpan.avmonitoring;

import uk.co.quarator.smpan.media.model.MediaContentIdentifier;
import uk.co.quarator.smpan.media.model.MediaMetadata;
import uk.co.quarator.smpan.media.model.ResolvedContentSupplier;
import uk.co.quarator.smpan.media.model.ResolvedTransferFormat;
import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public abstract class HeartBeat {
    private final MediaContentIdentifier vpid;
    private final MediaMetadata.MediaAvType avType;
    private final MediaMetadata.MediaType mediaType;
    private final MediaProgress mediaProgress;
    private final ResolvedContentSupplier resolvedContentSupplier;
    private final ResolvedTransferFormat resolvedTransferFormat;

    public HeartBeat(MediaContentIdentifier vpid, MediaMetadata.MediaAvType avType, MediaMetadata.MediaType mediaType, MediaProgress mediaProgress,
                     ResolvedContentSupplier resolvedContentSupplier, ResolvedTransferFormat resolvedTransferFormat)
    {
        this.vpid = vpid;
        this.avType = avType;
        this.mediaType = mediaType;
        this.mediaProgress = mediaProgress;
        this.resolvedContentSupplier = resolvedContentSupplier;
        this.resolvedTransferFormat = resolvedTransferFormat;
    }

    public MediaProgress getMediaProgress() {
        return mediaProgress;
    }

    public MediaContentIdentifier getVpid() {
        return vpid;
    }

    public MediaMetadata.MediaAvType getAvType() {
        return avType;
    }

    public MediaMetadata.MediaType getMediaType() {
        return mediaType;
    }

    public ResolvedContentSupplier getResolvedContentSupplier() {
        return resolvedContentSupplier;
    }

    public ResolvedTransferFormat getResolvedTransferFormat() {
        return resolvedTransferFormat;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof HeartBeat)) {
            return false;
        }

        HeartBeat other = (HeartBeat) obj;
        // vpid, avType and mediaType are dereferenced directly, so they must be non-null; the
        // other three may be null and go through areEqual.
        return (vpid.equals(other.vpid) &&
                avType.equals(other.avType) &&
                mediaType.equals(other.mediaType) &&
                areEqual(mediaProgress, other.mediaProgress) &&
                areEqual(resolvedContentSupplier, other.resolvedContentSupplier) &&
                areEqual(resolvedTransferFormat, other.resolvedTransferFormat));
    }

    private boolean areEqual(Object ours, Object theirs) {
        // Two nulls count as equal, a null and a non-null don't; e.g. (null, progress) returns
        // false because ours is null and the references differ.
        return (ours == theirs) || ((ours != null) && ours.equals(theirs));
    }

    @Override
    public String toString() {
        // Starts with "class " and the fully qualified class name, so the subtype shows; null
        // fields print as "null".
        String string = getClass().toString();
        string += "vpid: " + getVpid() + "\n";
        string += "avType: " + getAvType() + "\n";
        string += "mediaType: " + getMediaType() + "\n";
        string += "mediaProgress: " + getMediaProgress() + "\n";
        string += "resolvedContentSupplier: " + getResolvedContentSupplier() + "\n";
        string += "resolvedTransferFormat: " + getResolvedTransferFormat() + "\n";
        return string;
    }
}
