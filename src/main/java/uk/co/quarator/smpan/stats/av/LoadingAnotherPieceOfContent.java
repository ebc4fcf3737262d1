package uk.co.quarator.smpan.stats.av;

/**
 * Announced when content is loaded while other content is still active; ends its statistics.
 */
public final class LoadingAnotherPieceOfContent {
}
