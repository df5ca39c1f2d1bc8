/*
 * Wires a search fragment into the superclass's search flow through a SearchDelegate. The
 * delegate's onCreate finds or adds the fragment and must run before any search, since
 * onSearchKeyword uses searchFragment. Each search call then passes getSearchKey to
 * onSearchKeyword, and subclasses may override isSearchable, getSearchKey and onSearchKeyword.
 */
package shared.core.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.R;

import base.app.module.fragment.BaseSearchFragment;
import modules.app.main.search.SearchDelegate;
import shared.core.app.search.SearchBaseFragment;

/**
 * A search box over the fragment that createSearchFragment() gives, added once with the intent
 * extras as its arguments; while the screen is searchable, each change of the keyword searches
 * the screen's search key (the typed keyword unless a screen says otherwise) in the fragment.
 * cancelView is the cancel button beside the box.
 */
public abstract class BaseSearchActivity extends modules.app.main.base.BaseSearchActivity {

    public SearchBaseFragment searchFragment;
    public View cancelView;

    /** The fragment is a SearchBaseFragment, whichever name the screen gives it. */
    public abstract BaseSearchFragment createSearchFragment();

    @Override
    public SearchDelegate createSearchDelegate() {
        return new SearchDelegate() {
            @Override
            public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
                cancelView = findViewById(R.id.tv_cancel);
                // On recreation the fragment manager has already restored the fragment.
                searchFragment = (SearchBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
                if (searchFragment == null) {
                    // The cast throws ClassCastException unless createSearchFragment returns a
                    // SearchBaseFragment.
                    searchFragment = (SearchBaseFragment) createSearchFragment();
                    searchFragment.setArguments(extras);
                    // commitNow runs the transaction before returning, so the fragment is added
                    // before the first search can reach it.
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_container, searchFragment).commitNow();
                }
            }

            @Override
            public void search(String keyword) {
                // The searched text comes from getSearchKey, not from the keyword argument.
                if (isSearchable()) {
                    onSearchKeyword(getSearchKey());
                }
            }
        };
    }

    public boolean isSearchable() {
        return true;
    }

    public String getSearchKey() {
        // Leading and trailing spaces are dropped: "  java " searches "java".
        return searchEdit.getText().toString().trim();
    }

    public void onSearchKeyword(String keyword) {
        searchFragment.search(keyword);
    }
}
