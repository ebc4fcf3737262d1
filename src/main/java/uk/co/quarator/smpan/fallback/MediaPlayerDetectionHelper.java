/*
 * Contract with one query that returns a yes-or-no answer; implementations supply the actual
 * check.
 */
package uk.co.quarator.smpan.fallback;

interface MediaPlayerDetectionHelper {
    boolean isMediaPlayerInstalled();
}
