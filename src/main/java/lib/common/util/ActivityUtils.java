/*
 * A null activity counts as destroyed and a destroyed one as finishing, so callers need no null
 * check of their own.
 */
package lib.common.util;

import android.app.Activity;

public class ActivityUtils {

    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    /** True once the screen is closing or gone, so that no late answer touches its views. */
    public static boolean isFinishing(Activity activity) {
        return isDestroyed(activity) || activity.isFinishing();
    }
}
