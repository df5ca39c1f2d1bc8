package shared.core.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;

import com.elnoren.mobile.R;

import modules.app.main.search.SearchDelegate;
import shared.core.app.search.SearchBaseFragment;

/**
 * A search box over the fragment that createSearchFragment() gives, added once with the intent
 * extras as its arguments; each change of the keyword goes to the fragment.
 */
public abstract class BaseSearchActivity extends modules.app.main.base.BaseSearchActivity {

    public SearchBaseFragment searchFragment;

    public abstract SearchBaseFragment createSearchFragment();

    @Override
    public SearchDelegate createSearchDelegate() {
        return new SearchDelegate() {
            @Override
            public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
                // On recreation the fragment manager has already restored the fragment.
                searchFragment = (SearchBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
                if (searchFragment == null) {
                    searchFragment = createSearchFragment();
                    searchFragment.setArguments(extras);
                    getSupportFragmentManager().beginTransaction().add(R.id.fl_container, searchFragment).commitNow();
                }
            }

            @Override
            public void search(String keyword) {
                searchFragment.search(keyword);
            }
        };
    }
}
