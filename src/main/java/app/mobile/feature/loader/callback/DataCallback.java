/*
 * A no-argument, no-result hook; when it fires is decided by the loader that holds it.
 */
package app.mobile.feature.loader.callback;

/**
 * A loader's one-off hook that asks its caller to load again. A load that ends normally does not
 * call it, since callers answer it by loading once more.
 */
public interface DataCallback {
    void onDone();
}
