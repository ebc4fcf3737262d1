/*
 * Gives the position of on-demand playback as a base position plus the Playhead's running time,
 * capped at the media length when that length is above zero. setPosition saves the highest
 * position reached so far, then moves the base and zeroes the playhead. That is why
 * getCurrentIntervalMaxPosition still reports the furthest point after a seek backwards. start and
 * stop only drive the playhead; stop also folds the current position into the maximum.
 */
package uk.co.quarator.echo;

import uk.co.quarator.echo.interfaces.Broker;
import uk.co.quarator.echo.interfaces.OnDemandInterface;
import uk.co.quarator.echo.interfaces.PlayerDelegate;

/**
 * Position of on-demand media: the last position the player reported plus the time played since.
 */
public class OnDemandBroker implements Broker {
    private final PlayerDelegate playerDelegate;
    private final Playhead playhead;
    private final Media media;
    private final OnDemandInterface onDemandInterface;
    /**
     * Position given by the last setPosition call; zero until then.
     */
    private long basePosition;
    private long maxPosition;

    public OnDemandBroker(PlayerDelegate playerDelegate, Playhead playhead, Media media, OnDemandInterface onDemandInterface) {
        this.playerDelegate = playerDelegate;
        this.playhead = playhead;
        this.media = media;
        this.onDemandInterface = onDemandInterface;
    }

    @Override
    public void start() {
        playhead.start();
    }

    @Override
    public void stop() {
        playhead.stop();
        maxPosition = Math.max(maxPosition, getPosition());
    }

    @Override
    public long getPosition() {
        long position = basePosition + playhead.getPosition();
        // Never past the end of media of known length.
        if (media.getLength() > 0 && position > media.getLength()) {
            position = media.getLength();
        }
        return position;
    }

    @Override
    public void setPosition(long position) {
        // Read before basePosition changes, so a seek from 90000 back to 10000 still leaves 90000
        // as the interval maximum.
        maxPosition = Math.max(maxPosition, getPosition());
        basePosition = position;
        playhead.reset();
    }

    @Override
    public long getTimestamp() {
        return getPosition();
    }

    @Override
    public long getRawTimestamp() {
        return playerDelegate != null ? playerDelegate.getTimestamp() : 0;
    }

    @Override
    public long getCurrentIntervalMaxPosition() {
        return Math.max(maxPosition, getPosition());
    }
}
