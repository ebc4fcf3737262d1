/*
 * Callbacks the scene sends back to the presenter as the user touches, drags, releases or jumps
 * the seek bar.
 */
package uk.co.quarator.smpan.ui.transportcontrols;

public interface ScrubEventListener {
    void onDragTo(int progress);

    void jumpForward();

    void jumpBackward();

    void onTouch(int progress);

    void scrubTo(long position, int max);

    void onRelease();
}
