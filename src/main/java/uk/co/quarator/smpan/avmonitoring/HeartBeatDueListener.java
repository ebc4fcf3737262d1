/*
 * Callback invoked when the next heartbeat is due.
 */
package uk.co.quarator.smpan.avmonitoring;

public interface HeartBeatDueListener {
    void heartBeatDue();
}
