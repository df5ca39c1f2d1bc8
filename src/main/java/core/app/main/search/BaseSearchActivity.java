/*
 * The delegate's onCreate looks up the action text and the search field in the activity's layout
 * and puts a new fragment from createSearchFragment() in fl_container. Every keyword the delegate
 * gets goes to onQueryChanged unchanged. searchEdit is inherited from the base class.
 */
package core.app.main.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elnoren.mobile.R;

import modules.app.main.search.SearchDelegate;

/**
 * A search box over the fragment that createSearchFragment() gives; each change of the query goes
 * to onQueryChanged. actionTextView is an action beside the box, hidden until a screen shows it;
 * onActionClick() searches the query at once.
 */
public abstract class BaseSearchActivity extends modules.app.main.base.BaseSearchActivity {

    public TextView actionTextView;
    public View searchInput;

    public abstract void onQueryChanged(String query);

    public abstract Fragment createSearchFragment();

    protected void onActionClick() {
        // Hiding needs searchInput's window token, so this works only after the delegate's
        // onCreate has set searchInput.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // The text is trimmed here, while keywords from the delegate are passed on as they come.
        onQueryChanged(searchEdit.getText().toString().trim());
    }

    @Override
    public SearchDelegate createSearchDelegate() {
        return new SearchDelegate() {
            @Override
            public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
                actionTextView = findViewById(R.id.tv_action);
                searchInput = findViewById(R.id.et_search);
                // A fresh fragment is made each time the delegate's onCreate runs, and commitNow
                // has it attached by the time onCreate returns.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, createSearchFragment()).commitNow();
            }

            @Override
            public void search(String keyword) {
                onQueryChanged(keyword);
            }
        };
    }
}
