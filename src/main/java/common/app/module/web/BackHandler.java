/*
 * Holds one pending back action. handle() runs it at most once and then clears it, and release()
 * drops it without running it.
 */
package common.app.module.web;

/**
 * What a web screen does on back instead of closing, while one is set (e.g. by its page): handled
 * once, then cleared.
 */
public class BackHandler {

    private Runnable action;

    public void set(Runnable action) {
        this.action = action;
    }

    public boolean isActive() {
        return action != null;
    }

    public void handle() {
        // Cleared before running, so the action can set a new handler that is not wiped
        // afterwards.
        Runnable current = action;
        action = null;
        if (current != null) {
            current.run();
        }
    }

    public void release() {
        action = null;
    }
}
