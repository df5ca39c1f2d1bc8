/*
 * A single method whose return value or thrown error ends the task.
 */
package app.core.lib.async;

/**
 * The work of a background task; what it returns goes to the task's LoadCallback.
 */
public interface AsyncTaskBody<T> {

    T doInBackground();
}
