/*
 * Both hooks do nothing by default, so a subclass overrides only the ones it needs.
 */
package lib.support.task;

/**
 * Told when a contacts or folders task starts and, on the main thread, what it gave.
 */
public abstract class ContactCallback {

    public void onPreExecute() {
    }

    public void onPostExecute(Object result) {
    }
}
