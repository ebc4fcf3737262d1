/*
 * Supplies delegates with device identifiers, screen size, a new-install flag, a debug log and
 * Echo's shared preferences.
 */
package uk.co.quarator.echo.device;

import android.content.SharedPreferences;

/**
 * Device facts the delegates report.
 */
public interface EchoDeviceDataProvider {
    String getDeviceId();
    String getBarbDeviceId();
    int getScreenWidth();
    int getScreenHeight();
    void debugLog(String tag, String message);
    boolean isNewInstall();
    SharedPreferences getEchoSharedPreferences();
}
