/*
 * Lazily creates one PageTimer per activity in a synchronized weak map. A timer starts on the
 * first getTimer call for its activity and is dropped once that activity is garbage-collected.
 */
package base.app.core.activity.timer;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * One page timer per open screen, kept while the screen lives.
 */
public class PageTimerManager {

    private static final Map<Activity, PageTimer> timers = new WeakHashMap<>();

    public static synchronized PageTimer getTimer(Activity activity) {
        PageTimer timer = timers.get(activity);
        if (timer == null) {
            timer = new PageTimer();
            timers.put(activity, timer);
        }
        return timer;
    }
}
