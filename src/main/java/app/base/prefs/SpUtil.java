/*
 * Reads and writes string values in one private SharedPreferences file named by PREFS. Writes use
 * apply(), so putString returns before the value reaches disk, though a later get on the same file
 * already sees it.
 */
package app.base.prefs;

import android.content.Context;

/**
 * The app's own settings, kept in the shared preferences "sp_util".
 */
public class SpUtil {

    public static final String PREFS = "sp_util";

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
