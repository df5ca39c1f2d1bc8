/*
 * Wraps each task body in a TaskHandle and hands the run to an executor; the shared cached pool
 * starts threads as needed and reuses idle ones.
 */
package app.core.lib.async;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs task bodies off the main thread, on its own pool or on a given executor.
 */
public class AsyncExecutor {

    private static final AsyncExecutor INSTANCE = new AsyncExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static AsyncExecutor getInstance() {
        return INSTANCE;
    }

    public <T> TaskHandle<T> submit(AsyncTaskBody<T> body) {
        return submitOn(body, pool);
    }

    public <T> TaskHandle<T> submitOn(final AsyncTaskBody<T> body, Executor executor) {
        final TaskHandle<T> handle = new TaskHandle<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                handle.run(body);
            }
        });
        // The handle returns at once, but results are posted to the main thread, so a main-thread
        // caller that observes right after this still gets the outcome.
        return handle;
    }
}
