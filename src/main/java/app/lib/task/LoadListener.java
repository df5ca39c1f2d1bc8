/*
 * Callback for a load's start, its progress updates and its final result; result and progress are
 * untyped Objects.
 */
package app.lib.task;

/**
 * Told on the main thread when a load starts, as it goes and when it ends with its result.
 */
public interface LoadListener {

    void onPreExecute();

    void onPostExecute(Object result);

    void onUpdateProgress(Object progress);
}
