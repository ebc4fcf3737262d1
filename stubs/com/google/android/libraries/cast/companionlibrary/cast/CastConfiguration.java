/* Stand-in for the Cast Companion Library (not served by any registry here): only the members the app calls. */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.app.Activity;
import android.support.v7.app.MediaRouteDialogFactory;

/** The app's cast settings: receiver application, controller screen and route dialogs. */
public class CastConfiguration {
    private final String applicationId;
    private Class<? extends Activity> targetActivity;
    private MediaRouteDialogFactory mediaRouteDialogFactory;

    private CastConfiguration(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() { return applicationId; }
    public Class<? extends Activity> getTargetActivity() { return targetActivity; }
    public MediaRouteDialogFactory getMediaRouteDialogFactory() { return mediaRouteDialogFactory; }

    public static class Builder {
        private final CastConfiguration configuration;

        public Builder(String applicationId) { configuration = new CastConfiguration(applicationId); }

        public Builder setTargetActivity(Class<? extends Activity> activity) {
            configuration.targetActivity = activity;
            return this;
        }

        public Builder setMediaRouteDialogFactory(MediaRouteDialogFactory factory) {
            configuration.mediaRouteDialogFactory = factory;
            return this;
        }

        public CastConfiguration build() { return configuration; }
    }
}
