/*
 * Returns the app's user-visible label from the package manager, looked up on the first call and
 * then cached in a static field. A failed lookup caches "NameNotFound", so later calls do not try
 * again.
 */
package com.pelberix.bbcextrasmp.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ApplicationUtils {

    private static String applicationName = null;

    public static String getApplicationName(Context context) {
        if (applicationName == null) {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = null;
            boolean isApplicationInfoAvailable = false;
            try {
                applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
                isApplicationInfoAvailable = true;
            } catch (final PackageManager.NameNotFoundException e) {
                Log.e("Application Name", "Application name not found", e);
            } finally {
                // Set in finally so the field is filled on both paths; the flag is needed because
                // applicationInfo stays null when the lookup fails.
                applicationName = isApplicationInfoAvailable ? packageManager.getApplicationLabel(applicationInfo).toString() : "NameNotFound";
            }
        }
        return applicationName;
    }
}
