/*
 * Event object carrying a MediaProgress in a public final field set once by the constructor.
 */
package uk.co.quarator.smpan.domainEvents;

import uk.co.quarator.smpan.playercontroller.media.MediaProgress;

public class StopInvokedEvent
{
    public StopInvokedEvent(MediaProgress mediaProgress)
    {
        this.mediaProgress = mediaProgress;
    }

    public final MediaProgress mediaProgress;
}
