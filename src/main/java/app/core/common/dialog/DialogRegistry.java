/*
 * Process-wide singleton list of weak references to dialogs. Registration is synchronized.
 */
package app.core.common.dialog;

import android.app.Dialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a weak hold on the dialogs that screens register.
 */
public class DialogRegistry {

    private static final DialogRegistry INSTANCE = new DialogRegistry();

    private final List<WeakReference<Dialog>> dialogs = new ArrayList<>();

    public static DialogRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Dialog dialog) {
        // A weak reference lets the dialog, and the context it holds, be garbage-collected while
        // still listed here.
        dialogs.add(new WeakReference<>(dialog));
    }
}
