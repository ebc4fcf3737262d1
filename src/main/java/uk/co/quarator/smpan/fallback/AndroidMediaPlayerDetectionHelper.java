/*
 * Reports whether a specific media player package is installed by asking the PackageManager for
 * its application info.
 */
package uk.co.quarator.smpan.fallback;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

final class AndroidMediaPlayerDetectionHelper implements MediaPlayerDetectionHelper {
    private static final String TAG = AndroidMediaPlayerDetectionHelper.class.getSimpleName();
    private Context context;

    public AndroidMediaPlayerDetectionHelper(Context context) {
        this.context = context;
    }


    @Override
    public boolean isMediaPlayerInstalled() {
        boolean mediaPlayerInstalled = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent. That
            // path logs at debug level and leaves the result false.
            context.getPackageManager().getApplicationInfo("air.uk.co.bbc.android.mediaplayer", 0);
            mediaPlayerInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, e.toString());
        }
        return mediaPlayerInstalled;
    }

}
