/*
 * Two callbacks: one asks whether to retry, the other reports that playback resumed.
 */
package uk.co.quarator.smpan.media.model;

public interface ItemRetryRule {
    boolean shouldRetry();
    void playbackResumed();
}
