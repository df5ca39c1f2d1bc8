/*
 * Static helpers shared by the Robolectric tests. They write the account preferences the app reads
 * as signed in, click views with the clock moved on, click list rows, and run the main looper
 * until a condition holds. The clock field is shared by every caller in the process.
 */
package com.elnoren.mobile;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: signing in, tapping as a user does, waiting for the local server's answers.
 */
public class TestSupport {

    /**
     * Starts at uptime and only grows, so each tap comes later than every earlier one in the run.
     */
    private static long clock = SystemClock.uptimeMillis();

    /** Signs the user in, as the login screen leaves it. */
    public static void login(String uid) {
        RuntimeEnvironment.getApplication().getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("puid", uid).commit();
    }

    /** Taps the view a while after the last tap, so that no tap is taken for a double tap. */
    public static void tap(View view) {
        // Moves the clock on by an hour per tap, so the gap between any two taps is always an
        // hour.
        clock += 3_600_000;
        SystemClock.setCurrentTimeMillis(clock);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the list's row at position, as the list does for a touch. */
    public static void tapRow(ListView list, int position) {
        // The row view is made anew by the adapter, not taken from the list, so this works before
        // any layout; the position also serves as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 rounds of a 20 ms sleep make the five seconds. The condition is checked right after
        // each idle, so one that already holds returns without any sleep.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
