/*
 * Stores boolean flags in a private shared-preferences file opened once, at construction. Reading
 * a key that was never written gives false.
 */
package uk.co.quarator.smpan.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistence in the app's shared preferences.
 */
public final class SharedUserPreferences implements Persistence {
    private final SharedPreferences sharedPreferences;

    public SharedUserPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("smp_user_preferences", Context.MODE_PRIVATE);
    }

    @Override
    public void writeBoolean(String key, boolean value) {
        // apply changes memory at once and writes to disk in the background, so a read made
        // straight afterwards sees the new value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public boolean readBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}
