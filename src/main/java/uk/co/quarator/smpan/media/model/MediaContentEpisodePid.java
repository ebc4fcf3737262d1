/*
 * Typed wrapper for an episode pid string used in play requests.
 */
package uk.co.quarator.smpan.media.model;

public final class MediaContentEpisodePid extends BaseMediaMetadataString {

    public MediaContentEpisodePid(String episodePid) {
        super(episodePid);
    }

}
