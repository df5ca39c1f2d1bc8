/*
 * Drives a seconds countdown with one self-reposting runnable on a handler bound to the main
 * looper, so every listener call runs on the main thread. start resets the shared remaining count
 * and calls onStart at once. Every interval seconds the runnable subtracts interval, then calls
 * onTick with what is left or onFinish at zero, and posts itself again only after a tick. cancel
 * and a new start both drop every pending post on the handler, so one instance runs at most one
 * count.
 */
package modules.app.main.user;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts seconds down on the main thread and tells its listener at the start, at each step and at
 * the end.
 */
public class CountDown {

    public interface Listener {
        void onStart();

        void onFinish();

        void onTick(int second);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Listener listener;
    private int remaining;

    public CountDown(Listener listener) {
        this.listener = listener;
    }

    /**
     * Counts from total seconds to 0 in steps of interval seconds; a new start replaces a running
     * count.
     */
    public void start(int total, final int interval) {
        handler.removeCallbacksAndMessages(null);
        remaining = total;
        listener.onStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clamping at 0 lets a total that is not a multiple of interval still end:
                // start(10, 3) ticks 7, 4 and 1, then finishes at 12 seconds.
                remaining = Math.max(0, remaining - interval);
                if (remaining == 0) {
                    listener.onFinish();
                } else {
                    listener.onTick(remaining);
                    handler.postDelayed(this, interval * 1000L);
                }
            }
        }, interval * 1000L);
    }

    /** Stops a running count; the listener hears nothing more. */
    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
