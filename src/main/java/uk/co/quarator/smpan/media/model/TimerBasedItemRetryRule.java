package uk.co.quarator.smpan.media.model;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Retries the same connection once after an error if playback had been running on it for at least
 * the given time since it last resumed; otherwise the item fails over to its next connection. A
 * retry is used up until playback resumes again.
 */
public final class TimerBasedItemRetryRule implements ItemRetryRule {
    private final long minimumPlayingMillis;
    private long resumedAt = -1;

    public TimerBasedItemRetryRule(long duration, TimeUnit timeUnit) {
        this.minimumPlayingMillis = timeUnit.toMillis(duration);
    }

    @Override
    public boolean shouldRetry() {
        boolean retry = resumedAt >= 0 && SystemClock.elapsedRealtime() - resumedAt >= minimumPlayingMillis;
        resumedAt = -1;
        return retry;
    }

    @Override
    public void playbackResumed() {
        resumedAt = SystemClock.elapsedRealtime();
    }
}
