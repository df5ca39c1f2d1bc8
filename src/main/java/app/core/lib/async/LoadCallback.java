/*
 * Exactly one of the two methods is called for each delivery.
 */
package app.core.lib.async;

/**
 * Told on the main thread how a background task ended.
 */
public interface LoadCallback<T> {

    void onComplete(T result);

    void onError(Throwable t);
}
