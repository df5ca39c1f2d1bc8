/*
 * Asks the input method manager to hide the soft keyboard for the window that holds a given view.
 */
package app.core.feature.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The soft keyboard.
 */
public class KeyboardUtil {

    /**
     * Hides the soft keyboard from the window that holds the view.
     */
    public static void hide(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token identifies the window; flags 0 asks for no special hide behavior.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
