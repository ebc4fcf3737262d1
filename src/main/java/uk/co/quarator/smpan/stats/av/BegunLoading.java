package uk.co.quarator.smpan.stats.av;

/**
 * Announced when the player starts preparing new content; starts a statistics session.
 */
public final class BegunLoading {
}
