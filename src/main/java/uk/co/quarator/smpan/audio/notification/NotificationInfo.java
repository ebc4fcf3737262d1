/*
 * Holds the values for one notification: title, subtitle, icon, whether it can be cancelled, and
 * its button action.
 */
package uk.co.quarator.smpan.audio.notification;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

public class NotificationInfo {
    /**
     * The fields are package-private and set only by the constructor, except cancelable, which
     * also has a setter; the annotations mark title as non-null and iconId as a drawable resource.
     */
    @NonNull String title;
    String subtitle;
    @DrawableRes int iconId;
    boolean cancelable;
    NotificationEvent action;

    public NotificationInfo(@NonNull String title, String subtitle, int iconId, boolean cancelable, NotificationEvent action){
        this.title = title;
        this.subtitle = subtitle;
        this.iconId = iconId;
        this.cancelable = cancelable;
        this.action = action;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconId() {
        return iconId;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public NotificationEvent getAction() {
        return action;
    }
}
