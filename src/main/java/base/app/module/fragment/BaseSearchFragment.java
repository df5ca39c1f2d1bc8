/*
 * Base for result fragments inside a search screen. The host sets doneButton. Subclasses call
 * updateDoneButton as the pick changes, override onConfirm to return the pick, and call
 * onPersonItemClick on row taps.
 */
package base.app.module.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.elnoren.mobile.R;

/**
 * A fragment of search results that picks among them, inside a search screen that gives it the
 * keywords, and whose done button (doneButton) confirms the pick. The fragment makes its own view.
 */
public abstract class BaseSearchFragment extends Fragment {

    /** Whether a search needs a keyword: without one nothing is searched. */
    public boolean requireKeyword = true;
    public Button doneButton;

    /** Shows how many are newly picked on the button given, else on the screen's done button. */
    public void updateDoneButton(Button button, int count) {
        Button target = button != null ? button : doneButton;
        if (target != null) {
            // The label is formatted with the count, so 3 gives the contacts_done_count text
            // filled with 3. A count of zero disables the button.
            target.setText(getString(R.string.contacts_done_count, count));
            target.setEnabled(count > 0);
        }
    }

    /** Hands the pick back to the screen that asked for it; here, nothing is picked. */
    public void onConfirm() {
        // Needs the fragment attached, since getActivity is null otherwise.
        getActivity().finish();
    }

    /** A person's row was tapped: the keyboard gives way to the results. */
    public void onPersonItemClick() {
        // Without a view there is no window token to hide the keyboard from.
        if (getView() != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }
}
