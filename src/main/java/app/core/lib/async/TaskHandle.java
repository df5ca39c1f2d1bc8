/*
 * Carries one background task's outcome from a worker to the main thread. run executes the body,
 * catches anything it throws and posts the outcome; observe attaches a callback either before or
 * after that post lands. done, result, error and callback are touched only on the main thread,
 * while canceled may be set from any thread and is therefore volatile.
 */
package app.core.lib.async;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;

/**
 * A submitted background task: its outcome reaches the callback given to observe, on the main
 * thread, unless the task was cancelled first.
 */
public class TaskHandle<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LoadCallback<T> callback;
    private boolean done;
    private T result;
    private Throwable error;
    private volatile boolean canceled;

    void run(AsyncTaskBody<T> body) {
        T value = null;
        Throwable failure = null;
        try {
            value = body.doInBackground();
        } catch (Throwable t) {
            failure = t;
        }
        final T finalValue = value;
        final Throwable finalFailure = failure;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The outcome is stored before delivery, so an observe that arrives later still
                // gets it.
                done = true;
                result = finalValue;
                error = finalFailure;
                deliver();
            }
        });
    }

    /** Must be called on the main thread. */
    public TaskHandle<T> observe(LoadCallback<T> callback) {
        this.callback = callback;
        if (done) {
            deliver();
        }
        return this;
    }

    /** As observe(callback), but only while the owner is not destroyed. */
    public TaskHandle<T> observe(final LifecycleOwner owner, final LoadCallback<T> callback) {
        return observe(new LoadCallback<T>() {
            @Override
            public void onComplete(T result) {
                // A destroyed owner drops the outcome silently, and it still counts as delivered.
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    callback.onComplete(result);
                }
            }

            @Override
            public void onError(Throwable t) {
                if (owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) {
                    callback.onError(t);
                }
            }
        });
    }

    private void deliver() {
        // Cancelling stops only the delivery; the body keeps running. Clearing callback means each
        // observe receives the outcome at most once.
        if (canceled || callback == null) {
            return;
        }
        LoadCallback<T> target = callback;
        callback = null;
        // A body that threw reports through onError; a null result with no error goes to
        // onComplete.
        if (error != null) {
            target.onError(error);
        } else {
            target.onComplete(result);
        }
    }

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
