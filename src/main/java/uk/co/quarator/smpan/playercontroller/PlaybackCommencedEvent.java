package uk.co.quarator.smpan.playercontroller;

/**
 * Only its type matters; it prompts a fresh live-head snap check.
 */
public class PlaybackCommencedEvent {
    //Pure event - no data
}
