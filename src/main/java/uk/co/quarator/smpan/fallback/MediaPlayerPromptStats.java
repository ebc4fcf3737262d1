/*
 * Two notification callbacks that take no arguments and return nothing; implementers record them.
 */
package uk.co.quarator.smpan.fallback;

interface MediaPlayerPromptStats {
    void shown();

    void cancelled();
}
