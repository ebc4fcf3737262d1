/*
 * Told when its owner detaches and reattaches, so that listeners can be dropped and restored.
 */
package uk.co.quarator.smpan.ui;

public interface AttachmentDetachmentListener {
    void detached();

    void attached();
}
