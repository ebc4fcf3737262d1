/*
 * Holds a duration in milliseconds; every factory converts through TimeUnit.toMillis, which
 * saturates at the long limits instead of overflowing.
 */
package uk.co.quarator.smpan.timing;

import java.util.concurrent.TimeUnit;

public final class Interval {

    private long intervalInMillis;

    private Interval(long interval) {
        this.intervalInMillis = interval;
    }

    public static Interval fromMillis(long millis) {
        return fromTimeUnit(millis, TimeUnit.MILLISECONDS);
    }

    public final long toMillis() {
        return intervalInMillis;
    }

    public final long toSeconds() {
        // Truncates toward zero, so 1999 ms gives 1 second.
        return TimeUnit.MILLISECONDS.toSeconds(intervalInMillis);
    }

    public final Interval add(Interval otherInterval) {
        return Interval.fromMillis(intervalInMillis + otherInterval.toMillis());
    }

    public final boolean isGreaterThanOrEqualTo(Interval interval) {
        return this.intervalInMillis >= interval.toMillis();
    }

    public static Interval fromTimeUnit(long value, TimeUnit timeUnit) {
        return new Interval(timeUnit.toMillis(value));
    }
}
