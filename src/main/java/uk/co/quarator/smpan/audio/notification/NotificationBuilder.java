/*
 * Fluent builder for NotificationInfo that starts from fixed defaults, which the setters and item
 * metadata can override; build copies the current values into a new NotificationInfo.
 */
package uk.co.quarator.smpan.audio.notification;

import uk.co.quarator.avp_droid.R;
import uk.co.quarator.smpan.media.model.MediaMetadata;

public class NotificationBuilder {
    private int iconId = R.drawable.smp_notification_default_small_icon;
    private String title = "BBC";
    private String subtitle = "";
    private boolean cancelable = false;
    /**
     * Null unless withAction is called, and build passes it through unchanged.
     */
    private NotificationEvent action;

    public NotificationBuilder withTitle(String title) {
        this.title = title;
        return this;
    }

    public NotificationBuilder withSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    public NotificationBuilder withIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public NotificationBuilder withCancelable(boolean isCancelable) {
        this.cancelable = isCancelable;
        return this;
    }

    public NotificationBuilder withAction(NotificationEvent action) {
        this.action = action;
        return this;
    }

    /**
     * Overrides the title and subtitle only where the metadata reports having them, so call order
     * matters: values set before this call survive missing fields, and withTitle called afterwards
     * replaces the metadata title. A null argument leaves everything unchanged.
     */
    public NotificationBuilder fromMetadata(MediaMetadata mediaMetadata){
        if(mediaMetadata != null) {
            if (mediaMetadata.hasTitle()) {
                this.title = mediaMetadata.getTitle().toString();
            }
            if (mediaMetadata.hasSubtitle()) {
                this.subtitle = mediaMetadata.getSubtitle().toString();
            }
        }
        return this;
    }

    public NotificationInfo build(){
        return new NotificationInfo(title,subtitle,iconId,cancelable,action);
    }
}
