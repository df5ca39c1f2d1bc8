/*
 * The delegate this screen creates looks up the action view and places the result fragment in the
 * container during setup, then passes every keyword to onSearch.
 */
package lib.app.modules.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.elnoren.mobile.R;

import modules.app.main.search.SearchDelegate;

/**
 * A search box over the result fragment that createResultFragment() gives; each change of the
 * keyword goes to onSearch. rightButton is an action beside the box, hidden until a screen shows it.
 */
public abstract class BaseSearchActivity extends modules.app.main.base.BaseSearchActivity {

    public TextView rightButton;

    public abstract void onSearch(String keyword);

    public abstract Fragment createResultFragment();

    public String getKeyword() {
        // The keyword is trimmed, and it is empty while the search box doesn't exist yet.
        return searchEdit == null ? "" : searchEdit.getText().toString().trim();
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs searchEdit to exist; a null one throws here.
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Override
    public SearchDelegate createSearchDelegate() {
        return new SearchDelegate() {
            @Override
            public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
                rightButton = findViewById(R.id.tv_action);
                // commitNow attaches the fragment at once, so it is in place when this method
                // returns.
                getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, createResultFragment()).commitNow();
            }

            @Override
            public void search(String keyword) {
                onSearch(keyword);
            }
        };
    }
}
