/*
 * Records elapsedRealtime at construction, so durations ignore wall-clock changes and include time
 * spent asleep.
 */
package base.app.core.activity.timer;

import android.os.SystemClock;

/**
 * The time a page has been open: it starts when the page's timer is first asked for.
 */
public class PageTimer {

    public final long startTime = SystemClock.elapsedRealtime();
}
