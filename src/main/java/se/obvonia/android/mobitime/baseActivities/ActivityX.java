/*
 * Extends ActivityXBase with static helpers that read and write single values in a named,
 * app-private SharedPreferences file.
 */
package se.obvonia.android.mobitime.baseActivities;

import android.content.Context;

public class ActivityX extends ActivityXBase {

    public static int readSharedPrefsInt(Context context, String file, String key, int defaultValue) {
        // Returns defaultValue when the key is absent in that file.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static String readSharedPrefsString(Context context, String file, String key, String defaultValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void saveToPreferences(Context context, String file, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk later, so a read
        // right after this sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveToPreferences(Context context, String file, String key, int value) {
        // An int written under a key that held a string replaces it; reading it back with
        // readSharedPrefsString would then throw ClassCastException.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
