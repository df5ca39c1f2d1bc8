/*
 * Keeps two running counters, added and done, in private preferences.
 */
package app.core.feature.schedule.helper;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.common.AppContext;

/**
 * Counts the schedules added and done, in the preferences "schedule_stats".
 */
public class ScheduleStats {

    public static final String PREFS = "schedule_stats";

    public static void onAdd() {
        count("added");
    }

    public static void onDone() {
        count("done");
    }

    private static void count(String key) {
        SharedPreferences prefs = AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Reads the current count, 0 when the key is absent, and writes it back plus one; apply
        // saves to disk in the background.
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
