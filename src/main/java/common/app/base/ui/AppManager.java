/*
 * Tracks created screens through the activity lifecycle callbacks, once the application registers
 * the single instance. The list is kept in creation order, which is how it finds the newest screen
 * and can finish all of them. Only the created and destroyed callbacks change it.
 */
package common.app.base.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open screens (the application registers it), so that the app can be left at
 * once and the screen on top can be found.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    /**
     * One instance for the process; it must be registered with the Application to receive any
     * callbacks.
     */
    private static final AppManager INSTANCE = new AppManager();

    /**
     * In creation order; a screen stays in it until onActivityDestroyed runs.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return INSTANCE;
    }

    /** The screen opened last that is still open, or null. */
    public Activity currentActivity() {
        // The screen created last that has not yet been destroyed; this is not always the resumed
        // one.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Closes every open screen. */
    public void exitApp() {
        // Iterating over a copy keeps removals made during the loop from breaking the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, since the destroy callbacks come after finish().
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Added on creation, so a screen that is recreated joins again as the newest.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes this exact instance; a screen not in the list is ignored.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
