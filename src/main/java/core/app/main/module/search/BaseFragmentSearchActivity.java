/*
 * The delegate builds the fragment area itself inside the container it is given. It fills that
 * area with defaultFragment, or with an empty Fragment when the subclass set none before the
 * delegate's onCreate. Every keyword is passed on to onQueryChanged unchanged.
 */
package core.app.main.module.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnoren.mobile.R;

import modules.app.main.search.SearchDelegate;

/**
 * A search box over a fragment area, R.id.fragment_search, that shows defaultFragment until the
 * screen puts another there; each change of the query goes to onQueryChanged.
 */
public abstract class BaseFragmentSearchActivity extends modules.app.main.base.BaseSearchActivity {

    public Fragment defaultFragment;

    public abstract void onQueryChanged(String query);

    @Override
    public SearchDelegate createSearchDelegate() {
        return new SearchDelegate() {
            @Override
            public void onCreate(FragmentActivity activity, ViewGroup container, Bundle extras) {
                FrameLayout area = new FrameLayout(activity);
                // A fixed id, so the subclass can replace the fragment in this area by that same
                // id.
                area.setId(R.id.fragment_search);
                container.addView(area, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                if (defaultFragment == null) {
                    defaultFragment = new Fragment();
                }
                // commitNow attaches the fragment before onCreate returns, so a replace made right
                // after finds it in place.
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, defaultFragment).commitNow();
            }

            @Override
            public void search(String keyword) {
                onQueryChanged(keyword);
            }
        };
    }
}
