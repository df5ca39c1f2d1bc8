/*
 * Puts focus on the field, then asks the input method service to show the keyboard for it.
 */
package core.common.input.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtil {

    /**
     * Focuses the field and raises the soft keyboard on it.
     */
    public static void showSoftInput(EditText editText) {
        // Focus comes first, since the keyboard is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
