/*
 * Callback invoked once for each click of a button.
 */
package uk.co.quarator.smpan.ui;

public interface ButtonEvent {
    void clicked();
}
