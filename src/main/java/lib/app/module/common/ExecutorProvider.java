/*
 * One cached thread pool, created with the class, that starts threads as tasks arrive and reuses
 * idle ones.
 */
package lib.app.module.common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The background executor that screens share for their database and search work.
 */
public class ExecutorProvider {

    private static final Executor EXECUTOR = Executors.newCachedThreadPool();

    public static Executor getExecutor() {
        return EXECUTOR;
    }
}
