/*
 * Writes single string or int values into the one private preferences file named NAME. apply()
 * returns before the value reaches disk.
 */
package app.util2;

import android.content.Context;

/**
 * The app's own preferences.
 */
public class AppPrefs {
    public static final String NAME = "APP_SHAREDPREFERENCES";

    public static void putPref(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putPref(Context context, String key, int value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
