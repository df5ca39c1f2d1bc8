/*
 * Receives the outcome of a request to follow the device orientation.
 */
package common.app.module.callback;

/**
 * Told whether following the device's orientation was turned on, off or given up.
 */
public interface OrientationCallback {
    void onEnabled();

    void onDisabled();

    void onCancelled();
}
