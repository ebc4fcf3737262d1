/*
 * Exposes a message as a string, read through getMessage.
 */
package uk.co.quarator.smpan.accessibility;

public interface AnnouncementMessage {
    String getMessage();
}
