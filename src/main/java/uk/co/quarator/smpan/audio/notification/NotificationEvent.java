/*
 * Lists the user actions a notification can send, each tied to a drawable for its button; CANCEL
 * carries -1 instead of a drawable.
 */
package uk.co.quarator.smpan.audio.notification;

import uk.co.quarator.avp_droid.R;

public enum NotificationEvent {
    PLAY(R.drawable.smp_play),
    PAUSE(R.drawable.smp_pause),
    CANCEL(-1);

    public final int iconId;

    NotificationEvent(int id){
        this.iconId = id;
    }
}
