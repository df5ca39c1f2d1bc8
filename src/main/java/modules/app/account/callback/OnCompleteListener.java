/*
 * A single no-argument callback, signalled when some operation finishes.
 */
package modules.app.account.callback;

public interface OnCompleteListener {
    void onComplete();
}
